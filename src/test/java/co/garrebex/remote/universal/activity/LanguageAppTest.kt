package co.garrebex.remote.universal.activity

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.idle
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
 * From a first run: Spanish turned to the middle of the intro's language wheel shows the intro's
 * and home's resource texts in Spanish. Then Settings, Language, German: the choice is stored and
 * becomes the app's locale (again after the activity resumes), Settings' texts are German, and the
 * paywall's title, which the code reads per language from the remote config's multi_language
 * texts, is the German one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class LanguageAppTest {
    @Test
    fun spanishFromTheIntroAndGermanFromSettingsAreStoredAppliedAndShown() {
        val controller = launch(firstRun = true)
        try {
            waitFor(app.getString(R.string.intro_language))
            // The wheel scrolls to the current language a moment after the first frame.
            idle(1)
            touch(app.getString(R.string.spanish_es), to = app.getString(R.string.english_en))
            click(app.getString(R.string.next))
            waitFor("Usa tu teléfono como mando de tu smart TV. Sin configuración.")
            click("Omitir")
            click("No, gracias")
            waitFor("Añade el mando de tu TV")
            waitFor("Canales")

            click("Ajustes")
            click("Idioma")
            waitFor("Alemán")
            touch("Alemán")
            waitUntil("German stored") { SharePreferenceService(app).language == "de" }
            controller.pause().resume()
            assertEquals("de", app.resources.configuration.locales[0].language)
            assertEquals("de", Locale.getDefault().language)

            click("#ic_back")
            waitFor("Sprache")
            click("Fernbedienung")
            click("#icon subscription")
            waitFor("Einfaches Verbinden und Steuern aller TV-Marken")
        } finally {
            close(controller)
        }
    }
}
