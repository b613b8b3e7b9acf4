/*
 * Sets and reads the app's UI language, plays haptic feedback when the stored preference allows
 * it, and looks up translations from remote config. getLocale picks the active code in this order:
 * App.languageSave, then the AppCompat app locales, then the system locales. getValueKey uses that
 * code to pick a translation map.
 */
package co.garrebex.remote.universal.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.LocaleManagerCompat
import androidx.core.os.LocaleListCompat
import co.garrebex.remote.universal.activity.App
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.ui.screen.language.view.LangCountry
import co.garrebex.remote.universal.ui.screen.language.view.listCountry
import java.util.Locale

object AppUtil {
    fun setLanguage(context: Context, language: String) {
        val appLocale: LocaleListCompat = LocaleListCompat.forLanguageTags(language)
        val configuration: Configuration = context.resources.configuration
        // Only the first tag is applied to this context's resources, and it takes effect at once;
        // setApplicationLocales also stores the full list with AppCompat.
        configuration.setLocale(appLocale.get(0))
        context.resources.updateConfiguration(configuration, null)
        AppCompatDelegate.setApplicationLocales(appLocale)
    }

    fun changeLanguage(context: Context, language: String) {
        val locale = Locale(language)
        // Unlike setLanguage, this also replaces the JVM default Locale, which affects formatting
        // everywhere, but it leaves AppCompat's stored app locales unchanged.
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        val localizedContext = context.createConfigurationContext(config)
        context.resources.updateConfiguration(
            localizedContext.resources.configuration,
            localizedContext.resources.displayMetrics
        )
    }
    fun vibration(vibrator: Vibrator) {
        val isVibration = App.instance().sharePreferenceService.getIsVibrate
        // Vibrates only on API 26 or later, where VibrationEffect exists, and only when the
        // preference is on; older devices get no feedback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isVibration) {
            vibrator.vibrate(VibrationEffect.createOneShot(200L, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }
    fun getLocale(): String {
        App.instance().languageSave?.let { return it }
        // Fall back to the system locales when no app-specific locale is set
        val appLocales = AppCompatDelegate.getApplicationLocales()
        val locales = if (!appLocales.isEmpty) appLocales
        else LocaleManagerCompat.getSystemLocales(App.instance().applicationContext)
        val language = locales.get(0)?.language ?: "en"
        // A language missing from listCountry, or a missing locale (read as "en"), ends up as
        // LangCountry.ENG.code.
        return listCountry.firstOrNull {
            it.code == language
        }?.code
            ?: LangCountry.ENG.code
    }

    fun getValueKey(key: String?): Any? {
        val translateAll = RemoteConfigService.multiLanguage
        val map = translateAll[getLocale()]
        val get = map?.get(key)
        // An empty string counts as untranslated and is replaced by the "en" entry; a null or
        // missing value is returned unchanged.
        return if (get is String && get.isEmpty()) {
            translateAll["en"]?.get(key)
        } else {
            get
        }
    }
}
