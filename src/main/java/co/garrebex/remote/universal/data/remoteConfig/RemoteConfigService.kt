/*
 * Wraps the Firebase Remote Config singleton so the app can read JSON-encoded parameters as typed
 * objects. `init` applies fetch settings, installs defaults, then fetches and activates remote
 * values. Each property reads one key's string value and parses it with Gson on every access, with
 * nothing cached. Properties called before `init` finishes see only whatever values are active at
 * that moment. The list properties and `idAd` fall back when parsing throws, while the remaining
 * properties pass Gson exceptions straight to the caller.
 */
package co.garrebex.remote.universal.data.remoteConfig

import co.garrebex.remote.universal.data.adjust.AdjustToken
import co.garrebex.remote.universal.data.ads.AdsIDInfo
import co.garrebex.remote.universal.data.limit.ad.LimitInterstitialInfo
import co.garrebex.remote.universal.data.limit.usage.LimitPressedInfo

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

import timber.log.Timber

object RemoteConfigService {
    /**
     * Each key constant is read by exactly one property below, so renaming a key on the backend
     * needs only this value changed.
     */
    const val AD_UNIT_ID = "ad_unit_id"
    const val DIALOG_LIMIT_USAGE = "dialog_limit_usage"
    const val APP_CONFIG = "app_config"
    const val PRODUCTS_IDS = "product_ids"
    const val SUBSCRIPTION_CONTENT = "subscription_contents"
    const val INTRO_SUBSCRIPTION_ITEM = "intro_subscription_new"
    const val OFFER_ITEM = "offer_item"
    const val MULTI_LANGUAGE = "multi_language"
    const val LIMIT_USAGE = "limit_usage"
    const val LIMIT_FULL_ADS = "limit_show_interstitial_ads"
    const val ADJUST_TOKEN = "adjust_tokens"
    const val INTRO_SUBSCRIPTION_ITEM_V2 = "intro_subscription_new_v2"
    const val SUBSCRIPTION_ITEM_NEW = "subscription_items_new"
    const val SUBSCRIPTION_ITEM_NEW_V2 = "subscription_items_new_v2"

    private val TAG = this::class.java.simpleName

    /**
     * Shared parser used by some getters, while others build a default Gson per access; only
     * `fromJson` is called, and HTML escaping affects serialization only, so both parse alike.
     */
    private val gson: Gson = GsonBuilder()
        .disableHtmlEscaping()
        .create()

    /**
     * Runs on the IO dispatcher and never throws to the caller, because errors from settings or
     * defaults are logged by the outer catch. Settings go first so the fetch uses them, and
     * defaults go before the fetch so getters have values if it fails.
     */
    suspend fun init() {
        withContext(Dispatchers.IO) {
            try {
                val configSettings = remoteConfigSettings {
                    // A fetch within 2 seconds of the previous successful one is served from the
                    // local cache, and a fetch still waiting after 10 seconds fails into the inner
                    // catch.
                    minimumFetchIntervalInSeconds = 2
                    fetchTimeoutInSeconds = 10
                }
                remoteConfig.setConfigSettingsAsync(configSettings).await()
                remoteConfig.apply {
                    setDefaultsAsync(defaultConfigs).await()
                    // A failed fetch keeps the defaults that were just set
                    try {
                        fetchAndActivate().await()
                    } catch (e: Exception) {
                        // `Timber.tag` applies only to the next log call on this thread, so the
                        // following `Timber.e` is recorded under `TAG`.
                        Timber.tag(TAG)
                        Timber.e(e)
                    }
                }
            } catch (e: Exception) {
                Timber.tag(TAG)
                Timber.e(e)
            }
        }
    }

    /**
     * Any parse exception yields an `AdsIDInfo` built from the fixed strings below instead of
     * failing, so ad setup always gets an object.
     */
    val idAd: AdsIDInfo
        get() {
            val value = remoteConfig.getString(AD_UNIT_ID)
            return try {
                Gson().fromJson(value, AdsIDInfo::class.java)
            } catch (e: Exception) {
                AdsIDInfo(
                    "ADMOB_AD_UNIT_ID_1",
                    arrayListOf("ADMOB_AD_UNIT_ID_2"),
                    "ADMOB_APP_ID",
                    arrayListOf("ADMOB_AD_UNIT_ID_3"),
                    "ADMOB_AD_UNIT_ID_4"
                )
            }
        }

    /**
     * No catch here: malformed JSON throws Gson's `JsonSyntaxException` to the caller, as in the
     * other single-object getters down to `limitShowInterstitial`.
     */
    val dialogLimit: DialogLimit
        get() {
            val value = remoteConfig.getString(DIALOG_LIMIT_USAGE)
            return gson.fromJson(value, DialogLimit::class.java)
        }

    val appConfig: AppConfig
        get() {
            val value = remoteConfig.getString(APP_CONFIG)
            return gson.fromJson(value, AppConfig::class.java)
        }

    val productId: RemoteSubscriptionProducts
        get() {
            val value = remoteConfig.getString(PRODUCTS_IDS)
            return Gson().fromJson(value, RemoteSubscriptionProducts::class.java)
        }

    val contentSubscription: RemoteContentSubscription
        get() {
            val value = remoteConfig.getString(SUBSCRIPTION_CONTENT)
            return Gson().fromJson(value, RemoteContentSubscription::class.java)
        }

    /**
     * The anonymous `TypeToken` subclass keeps the generic `List<RemoteConfigSubscription>` type
     * at runtime, so Gson builds typed elements rather than maps. Any failure is logged and
     * becomes an empty list, so callers cannot tell a bad value from no packages.
     */
    val introSubscriptionPackages: List<RemoteConfigSubscription>
        get() {
            return try {
                val value = remoteConfig.getString(INTRO_SUBSCRIPTION_ITEM)
                gson.fromJson(value, object : TypeToken<List<RemoteConfigSubscription>>() {}.type)
            } catch (e: Exception) {
                Timber.tag(TAG)
                Timber.e(e)
                listOf()
            }
        }

    val getSubscriptionNewPackages: List<RemoteConfigSubscription>
        get() {
            return try {
                val value = remoteConfig.getString(SUBSCRIPTION_ITEM_NEW)
                gson.fromJson(value, object : TypeToken<List<RemoteConfigSubscription>>() {}.type)
            } catch (e: Exception) {
                Timber.tag(TAG)
                Timber.e(e)
                listOf()
            }
        }

    val getSubscriptionNewV2Packages: List<RemoteConfigSubscription>
        get() {
            return try {
                val value = remoteConfig.getString(SUBSCRIPTION_ITEM_NEW_V2)
                gson.fromJson(value, object : TypeToken<List<RemoteConfigSubscription>>() {}.type)
            } catch (e: Exception) {
                Timber.tag(TAG)
                Timber.e(e)
                listOf()
            }
        }

    val introSubscriptionPackagesV2: List<RemoteConfigSubscription>
        get() {
            return try {
                val value = remoteConfig.getString(INTRO_SUBSCRIPTION_ITEM_V2)
                gson.fromJson(value, object : TypeToken<List<RemoteConfigSubscription>>() {}.type)
            } catch (e: Exception) {
                Timber.tag(TAG)
                Timber.e(e)
                listOf()
            }
        }

    /**
     * Same parse-or-empty-list pattern as the other subscription lists, reading the offer key.
     */
    val getOfferItems: List<RemoteConfigSubscription>
        get() {
            return try {
                val value = remoteConfig.getString(OFFER_ITEM)
                gson.fromJson(value, object : TypeToken<List<RemoteConfigSubscription>>() {}.type)
            } catch (e: Exception) {
                Timber.tag(TAG)
                Timber.e(e)
                listOf()
            }
        }

    /**
     * Inner values are typed `Any`, so Gson picks its own types. For example, `{"en":{"count":3}}`
     * yields `count` as the Double 3.0, and nested objects come back as maps.
     */
    val multiLanguage: Map<String, Map<String, Any>>
        get() {
            val value = remoteConfig.getString(MULTI_LANGUAGE)
            return Gson().fromJson(value, object : TypeToken<Map<String, Map<String, Any>>>() {}.type)
        }

    val limitUsage: LimitPressedInfo
        get() {
            val value = remoteConfig.getString(LIMIT_USAGE)
            return Gson().fromJson(value, LimitPressedInfo::class.java)
        }

    val adjustTokens: AdjustToken
        get() {
            val value = remoteConfig.getString(ADJUST_TOKEN)
            return Gson().fromJson(value, AdjustToken::class.java)
        }

    val limitShowInterstitial: LimitInterstitialInfo
        get() {
            val value = remoteConfig.getString(LIMIT_FULL_ADS)
            return Gson().fromJson(value, LimitInterstitialInfo::class.java)
        }

    /**
     * Resolves the default app's shared instance on each access, so settings and values activated
     * by `init` are what every getter reads.
     */
    val remoteConfig: FirebaseRemoteConfig
        get() {
            return FirebaseRemoteConfig.getInstance()
        }
}
