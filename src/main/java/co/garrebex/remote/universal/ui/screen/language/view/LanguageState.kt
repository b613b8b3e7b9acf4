/*
 * Screen state; ENG is shown until the view model's initial event lands.
 */
package co.garrebex.remote.universal.ui.screen.language.view

data class LanguageState(
    val languageCurrent: LangCountry = LangCountry.ENG,
)
