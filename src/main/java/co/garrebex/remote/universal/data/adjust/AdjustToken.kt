/*
 * Holds one nullable string per tracked event, covering requests, impressions and revenue for each
 * ad format, purchase stages and restore outcomes, as a plain serializable value with no
 * behaviour.
 */
package co.garrebex.remote.universal.data.adjust

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Property names double as the serialized keys; with no default values, each key must appear in
 * decoded input unless the Json configuration relaxes that, though any value may be null.
 */
@Serializable
@Keep
data class AdjustToken (
    val ad_interstitial_impression: String?,
    val restore_success: String?,
    val ad_open_impression: String?,
    val ad_banner_request: String?,
    val ad_interstitial_revenue: String?,
    val ad_native_impression: String?,
    val ad_rewarded_request: String?,
    val ad_did_earn_reward: String?,
    val ad_native_revenue: String?,
    val ad_open_request: String?,
    val purchase_fail: String?,
    val purchase_success_onetime: String?,
    val ad_native_request: String?,
    val ad_interstitial_request: String?,
    val purchase_start: String?,
    val ad_open_revenue: String?,
    val purchase_success_total: String?,
    val ad_rewarded_revenue: String?,
    val purchase_cancel: String?,
    val restore_failed: String?,
    val ad_banner_revenue: String?,
    val ad_rewarded_impression: String?,
    val ad_banner_impression: String?,

    ) {
    /**
     * The empty companion gives extension members a named target, and the serialization plugin
     * adds serializer() to it.
     */
    companion object;
}
