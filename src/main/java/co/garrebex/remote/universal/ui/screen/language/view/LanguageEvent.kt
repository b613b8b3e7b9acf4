/*
 * Internal updates that the view model turns into new screen state.
 */
package co.garrebex.remote.universal.ui.screen.language.view

sealed class LanguageEvent {
    data class UpdateLanguageCurrent(val languageCurrent: LangCountry) : LanguageEvent()
}
