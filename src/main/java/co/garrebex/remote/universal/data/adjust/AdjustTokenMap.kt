/*
 * Flattens an AdjustToken into a map keyed by names equal to its property names and keeps only the
 * entries that have a value. JvmName exposes the function to Java as a static in AdjustTokenKt.
 */
@file:JvmName("AdjustTokenKt")

package co.garrebex.remote.universal.data.adjust

fun AdjustToken.asToMap(): Map<String, Any?> {
    val tokenList = this.run {
        mapOf(
            "ad_interstitial_impression" to ad_interstitial_impression,
            "restore_success" to restore_success,
            "ad_open_impression" to ad_open_impression,
            "ad_banner_request" to ad_banner_request,
            "ad_interstitial_revenue" to ad_interstitial_revenue,
            "ad_native_impression" to ad_native_impression,
            "ad_rewarded_request" to ad_rewarded_request,
            "ad_did_earn_reward" to ad_did_earn_reward,
            "ad_native_revenue" to ad_native_revenue,
            "ad_open_request" to ad_open_request,
            "purchase_fail" to purchase_fail,
            "purchase_success_onetime" to purchase_success_onetime,
            "ad_native_request" to ad_native_request,
            "ad_interstitial_request" to ad_interstitial_request,
            "purchase_start" to purchase_start,
            "ad_open_revenue" to ad_open_revenue,
            "purchase_success_total" to purchase_success_total,
            "ad_rewarded_revenue" to ad_rewarded_revenue,
            "purchase_cancel" to purchase_cancel,
            "restore_failed" to restore_failed,
            "ad_banner_revenue" to ad_banner_revenue,
            "ad_rewarded_impression" to ad_rewarded_impression,
            "ad_banner_impression" to ad_banner_impression,
        )
    }
    // Null entries are dropped, so an AdjustToken with all 23 properties unset gives an empty map.
    // Some keys, such as purchase_start and purchase_fail, match event types logged by
    // AnalyticHelper.
    return tokenList.filterValues { it != null }
}
