/*
 * Stores app settings, counters and flags through the shared Pref helper, backed by one private
 * SharedPreferences file that is opened when the object is built. Each getter and setter pair maps
 * one string key to a Pref call, so the key constants below are what ties stored data to each
 * property. Two structured values, the remote config map and the favorite channel list, are stored
 * as JSON text and parsed again on every read. Every Pref call here relies on the init block
 * having assigned Pref.preferences first.
 */
package co.garrebex.remote.universal.di.service

import android.content.Context
import android.text.TextUtils
import co.garrebex.fluttv.community.Community
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import prefs.Pref

class SharePreferenceService(private val context: Context) : SharePreferenceInterface {
    /**
     * Runs first during construction, before any key field is set. kSharePref is a compile-time
     * constant, so the file name resolves to "PrefShareKey_preferences". Building a second
     * instance assigns the same global Pref.preferences again.
     */
    init {
        // Opens the "<name>_preferences" file that Pref reads and writes
        Pref.preferences = context.getSharedPreferences(
            (if (TextUtils.isEmpty(kSharePref)) context.packageName else kSharePref) + "_preferences",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Each string value below is the key that data is saved under. Changing a value, such as
     * "kCertificateFireTVs" for kCertificateFireTV, makes data saved earlier unreadable through
     * this class.
     */
    private val kIsLocalPremium = "kIsLocalPremium"
    private val kNotFirstOpen = "kNotFirstOpen"
    private val limitSessionCastPressed = "limitSessionCastPressed"
    private val limitSessionRemotePressed = "limitSessionRemotePressed"
    private val limitDayCastPressed = "limitDayCastPressed"
    private val limitDayRemotePressed = "limitDayRemotePressed"
    private val newDayOfMonth = "newDayOfMonth"
    private val limitCountAdsRemote = "limitCountAdsRemote"
    private val limitCountAdsCast = "limitCountAdsCast"
    private val limitCountAdsBottomBar = "limitCountAdsBottomBar"
    private val sendEventPurchaseSuccess = "sendEventPurchaseSuccess"
    private val sendEventPurchaseFail = "sendEventPurchaseFail"
    private val sendEventPurchaseCancel = "sendEventPurchaseCancel"
    private val countRatingLimit = "countRatingLimit"
    private val remoteConfigKey = "remoteConfig"
    private val countShowAds = "countShowAds"
    private val kCertificateFireTV = "kCertificateFireTVs"
    private val languageKey = "language_key"
    private val countSession = "countSession"
    private val isVibrate = "isVibrate"
    private val favoriteChannel = "favoriteChannel"

    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    override val isPremium: Boolean
        get() = Pref.getFlag(kIsLocalPremium)

    override fun setIsPremium(value: Boolean) {
        Pref.putFlag(kIsLocalPremium, value)
    }

    override val getCountSessionLimitRemote: Int
        get() = Pref.getCount(limitSessionRemotePressed)

    override fun setCountSessionLimitRemote(value: Int) {
        Pref.putCount(limitSessionRemotePressed, value)
    }

    override val getCountSessionLimitCast: Int
        get() = Pref.getCount(limitSessionCastPressed)

    override fun setCountSessionLimitCast(value: Int) {
        Pref.putCount(limitSessionCastPressed, value)
    }

    override val getCountDayLimitRemote: Int
        get() = Pref.getCount(limitDayRemotePressed)

    override fun setCountDayLimitRemote(value: Int) {
        Pref.putCount(limitDayRemotePressed, value)
    }

    override val getCountDayLimitCast: Int
        get() = Pref.getCount(limitDayCastPressed)

    override fun setCountDayLimitCast(value: Int) {
        Pref.putCount(limitDayCastPressed, value)
    }

    override val getNewDayOfMonth: Int
        get() = Pref.getCount(newDayOfMonth)

    override fun setNewDayOfMonth(value: Int) {
        Pref.putCount(newDayOfMonth, value)
    }

    override val getCountLimitAdsRemote: Int
        get() = Pref.getCount(limitCountAdsRemote)

    override fun setCountLimitAdsRemote(value: Int) {
        Pref.putCount(limitCountAdsRemote, value)
    }

    override val getCountLimitAdsCast: Int
        get() = Pref.getCount(limitCountAdsCast)

    override fun setCountLimitAdsCast(value: Int) {
        Pref.putCount(limitCountAdsCast, value)
    }

    override val getCountLimitAdsBottomBar: Int
        get() = Pref.getCount(limitCountAdsBottomBar)

    override fun setCountLimitAdsBottomBar(value: Int) {
        Pref.putCount(limitCountAdsBottomBar, value)
    }

    override val getCountSession: Int
        get() = Pref.getCount(countSession)

    override fun setCountSession(value: Int) {
        Pref.putCount(countSession, value)
    }

    override val getCountRatingLimit: Int
        get() = Pref.getCount(countRatingLimit)

    override fun setCountRatingLimit(value: Int) {
        Pref.putCount(countRatingLimit, value)
    }

    override val remoteConfig: Map<String, Any>?
        get() {
            // A missing key and a blank stored string both give null, so callers must handle the
            // case where no config has been saved.
            val remoteJson = Pref.sharedPreferences().getString(remoteConfigKey, "").orEmpty()
            return if (remoteJson.isBlank()) {
                null
            } else {
                // Gson parses untyped JSON numbers as Double, so an Int 5 saved by setRemoteConfig
                // comes back as 5.0.
                jsonToMap(remoteJson)
            }
        }

    override fun setRemoteConfig(remoteConfig: Map<String, Any>) {
        // This is a separate default Gson with HTML escaping on. Escaped characters decode back on
        // read, so the map's string contents round-trip unchanged.
        val gson = Gson()
        val jsonString = gson.toJson(remoteConfig)
        Pref.putText(remoteConfigKey, jsonString)
    }

    override val getCountShowAds: Int
        get() = Pref.getCount(countShowAds)

    override fun setCountShowAds(value: Int) {
        Pref.putCount(countShowAds, value)
    }

    override val getCertificateFireTV: String
        get() = Pref.sharedPreferences().getString(kCertificateFireTV, "").orEmpty()

    override fun setCertificate(value: String) {
        Pref.putText(kCertificateFireTV, value)
    }

    /**
     * Defaults to true when the key was never written. setIsFirstOpen stores false, and nothing
     * here sets it back to true.
     */
    override val isFirstOpen: Boolean
        get() = Pref.sharedPreferences().getBoolean(kNotFirstOpen, true)

    override fun setIsFirstOpen() {
        Pref.putFlag(kNotFirstOpen, false)
    }

    override val getSendEventPurchaseSuccess: Boolean
        get() = Pref.getFlag(sendEventPurchaseSuccess)

    override fun setSendEventPurchaseSuccess(value: Boolean) {
        Pref.putFlag(sendEventPurchaseSuccess, value)
    }

    override val getSendEventPurchaseFail: Boolean
        get() = Pref.getFlag(sendEventPurchaseFail)

    override fun setSendEventPurchaseFail(value: Boolean) {
        Pref.putFlag(sendEventPurchaseFail, value)
    }

    override val getSendEventPurchaseCancel: Boolean
        get() = Pref.getFlag(sendEventPurchaseCancel)

    override fun setSendEventPurchaseCancel(value: Boolean) {
        Pref.putFlag(sendEventPurchaseCancel, value)
    }

    /**
     * Stays null until setLocale has been called. setLocale only stores the tag and does not apply
     * a locale itself.
     */
    val language: String?
        get() = Pref.sharedPreferences().getString(languageKey, null)

    fun setLocale(languageTag: String) {
        persistLanguage(languageTag)
    }

    /**
     * Each call rewrites the whole stored list: the JSON is read, changed in memory and written
     * back, then onSuccess runs on the caller's thread.
     */
    override fun addFavoriteChannel(add: Boolean, channel: Community.TVApp, onSuccess: () -> Unit) {
        val string = Pref.sharedPreferences().getString(favoriteChannel, "")

        val favoriteFr: MutableList<Community.TVApp> = if (string.isNullOrEmpty()) {
            mutableListOf()
        } else {
            val type = object : TypeToken<MutableList<Community.TVApp>>() {}.type
            // Gson builds an ArrayList for a MutableList target, so the parsed list can be changed
            // in place.
            gson.fromJson(string, type)
        }
        if (!add) {
            // Finds the first stored entry that shares a non-empty id, name or iconURL with the
            // channel. For example, a stored entry with id "" and name "A" matches a channel with
            // id "x" and name "A" by name.
            val favLocal = favoriteFr.find { app ->
                (app.id.isNotEmpty() && app.id == channel.id) ||
                        (app.name.isNotEmpty() && app.name == channel.name) ||
                        (app.iconURL.isNotEmpty() && app.iconURL == channel.iconURL)
            }
            // Only that one entry is removed. With no match, the list is written back unchanged
            // and onSuccess still runs.
            if (favLocal != null)
                favoriteFr.remove(favLocal)
        } else {
            // Appends without checking for an existing entry, so adding the same channel twice
            // stores two copies.
            favoriteFr.add(channel)
        }

        Pref.putText(favoriteChannel, gson.toJson(favoriteFr))

        onSuccess()
    }

    override val getFavoriteChannel: List<Community.TVApp>
        get() {
            val string = Pref.sharedPreferences().getString(favoriteChannel, "")
            // A missing or empty key gives an empty list. Otherwise the JSON is parsed again on
            // each access, so every read returns a new list.
            return if (string.isNullOrEmpty()) {
                listOf()
            } else {
                val type = object : TypeToken<List<Community.TVApp>>() {}.type
                gson.fromJson(string, type)
            }
        }

    /**
     * Defaults to true when the key was never written.
     */
    override val getIsVibrate: Boolean
        get() = Pref.sharedPreferences().getBoolean(isVibrate, true)

    override fun setIsVibrate(value: Boolean) {
        Pref.putFlag(isVibrate, value)
    }

    private fun persistLanguage(value: String) {
        Pref.putText(languageKey, value)
    }

    companion object {
        private const val kSharePref = "PrefShareKey"
    }
}
