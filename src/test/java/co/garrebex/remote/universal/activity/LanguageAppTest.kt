package co.garrebex.remote.universal.activity

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.touch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import co.garrebex.remote.universal.di.service.SharePreferenceService
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the app's start: Settings, Language, French. The choice is stored and becomes the app's
 * locale (again after the activity resumes), and the paywall's title, which the code reads per
 * language from the remote config's multi_language texts, is the French one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class LanguageAppTest {
    @Test
    fun frenchChosenInSettingsIsStoredAppliedAndReadFromMultiLanguage() {
        val controller = launch()
        try {
            waitFor(app.getString(R.string.setting_tab))
            click(app.getString(R.string.setting_tab))
            click(app.getString(R.string.language))
            waitFor(app.getString(R.string.french_fr))
            touch(app.getString(R.string.french_fr))
            waitUntil("French stored") { SharePreferenceService(app).language == "fr" }
            controller.pause().resume()
            assertEquals("fr", app.resources.configuration.locales[0].language)
            assertEquals("fr", Locale.getDefault().language)

            click("#ic_back")
            click(app.getString(R.string.remote_tab))
            click("#icon subscription")
            waitFor("Connexion facile et contrôle de toutes les marques de télévision")
        } finally {
            close(controller)
        }
    }
}
