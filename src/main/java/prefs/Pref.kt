package prefs

import android.content.SharedPreferences

/**
 * The app's SharedPreferences helper: SharePreferenceService opens the file and hands it over in
 * [preferences]; the typed getters return false, 0 or the given default when a key is absent.
 */
object Pref {
    lateinit var preferences: SharedPreferences

    fun sharedPreferences(): SharedPreferences = preferences

    fun getFlag(key: String): Boolean = preferences.getBoolean(key, false)

    fun putFlag(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getCount(key: String): Int = preferences.getInt(key, 0)

    fun putCount(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun putText(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
