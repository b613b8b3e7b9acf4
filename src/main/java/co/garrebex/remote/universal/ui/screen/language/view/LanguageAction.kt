/*
 * User intents sent from the language screen to its view model.
 */
package co.garrebex.remote.universal.ui.screen.language.view

import android.content.Context

sealed class LanguageAction {
    data class ChangeLanguage(val language: LangCountry, val context: Context) : LanguageAction()
}
