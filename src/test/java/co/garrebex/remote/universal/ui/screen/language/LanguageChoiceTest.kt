package co.garrebex.remote.universal.ui.screen.language

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.ui.screen.language.view.LangCountry
import co.garrebex.remote.universal.ui.screen.language.view.LanguageAction
import co.garrebex.remote.universal.ui.screen.language.view.LanguageViewModel
import co.garrebex.remote.universal.util.AppUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LanguageChoiceTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() {
        Locale.setDefault(defaultLocale)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun choosingALanguageStoresItAndAppliesItAsTheAppLocale() {
        val prefs = SharePreferenceService(context)
        prefs.setLocale(LangCountry.ENG.code)
        val model = LanguageViewModel(prefs)
        idle()
        assertEquals(LangCountry.ENG, model.viewState.value.languageCurrent)

        model.postAction(LanguageAction.ChangeLanguage(LangCountry.FRE, context))
        idle()

        assertEquals("fr", SharePreferenceService(context).language)
        assertEquals("fr", context.resources.configuration.locales[0].language)
        assertEquals("fr", Locale.getDefault().language)
        assertEquals(LangCountry.FRE, model.viewState.value.languageCurrent)

        // A new view model (a later start) comes up with the stored choice.
        val later = LanguageViewModel(SharePreferenceService(context))
        idle()
        assertEquals(LangCountry.FRE, later.viewState.value.languageCurrent)
    }

    @Test
    fun anUnlistedStoredCodeFallsBackToEnglish() {
        val prefs = SharePreferenceService(context)
        prefs.setLocale("xx")
        val model = LanguageViewModel(prefs)
        idle()
        assertEquals(LangCountry.ENG, model.viewState.value.languageCurrent)
    }

    @Test
    fun setLanguageAppliesTheStoredTagToTheResources() {
        // What MainActivity.onResume does with the stored language.
        AppUtil.setLanguage(context, "de")
        assertEquals("de", context.resources.configuration.locales[0].language)
    }
}
