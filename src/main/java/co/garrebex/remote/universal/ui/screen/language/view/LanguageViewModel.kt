/*
 * Keeps the language screen's selected LangCountry and applies the language the user picks. On
 * creation it posts the saved preference's country, or the device's first locale when nothing is
 * saved. A ChangeLanguage action logs, saves and applies the code, then posts the same update
 * event so the state follows.
 */
package co.garrebex.remote.universal.ui.screen.language.view

import androidx.core.os.ConfigurationCompat
import co.garrebex.remote.universal.activity.App
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.util.AppUtil

class LanguageViewModel(
    private val sharePreferenceService: SharePreferenceService,
) :
    BaseViewModel<LanguageState, LanguageEvent, LanguageAction>() {
    init {
        // A null or blank saved value counts as unset and falls through to the device locale.
        if (!sharePreferenceService.language.isNullOrBlank()) {
            val country = findCountry(sharePreferenceService.language!!)
            postEvent(LanguageEvent.UpdateLanguageCurrent(country))
        } else {
            postEvent(LanguageEvent.UpdateLanguageCurrent(getCurrentLanguage()))
        }
    }

    private fun getCurrentLanguage() : LangCountry {
        // Only the first configured locale is checked; a device set to pt_BR matches POT through
        // its language part, while an unlisted language falls back to ENG.
        val currentLocale = ConfigurationCompat.getLocales(App.instance().resources.configuration)[0]
        return listCountry.find { it.code == currentLocale?.language } ?: LangCountry.ENG
    }

    override fun initState(): LanguageState {
        return LanguageState()
    }

    override fun onEventTriggered(event: LanguageEvent) {
        when (event) {
            is LanguageEvent.UpdateLanguageCurrent -> {
                setState(viewState.value.copy(languageCurrent = event.languageCurrent))
            }
        }

    }

    override fun processAction(action: LanguageAction) {
        when (action) {
            is LanguageAction.ChangeLanguage -> {
                AnalyticHelper.eventChooseLanguage(action.language.code)
                // Saving comes before applying, so a later construction of this view model
                // restores the choice.
                sharePreferenceService.setLocale(action.language.code)
                AppUtil.changeLanguage(action.context, action.language.code)
                postEvent(LanguageEvent.UpdateLanguageCurrent(action.language))
            }
        }
    }
}
