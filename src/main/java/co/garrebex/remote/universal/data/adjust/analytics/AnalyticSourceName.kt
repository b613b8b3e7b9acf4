/*
 * Source name strings for analytics. Each value is its constant name in lowercase, so
 * PREMIUM_BADGE is "premium_badge".
 */
package co.garrebex.remote.universal.data.adjust.analytics

object AnalyticSourceName {
    const val LAUNCH_APP = "launch_app"
    const val INTRO_SUB = "intro_sub"
    const val BANNER = "banner"
    const val PREMIUM_BADGE = "premium_badge"
    const val SETTING = "setting"
    const val CONNECT_TV = "connect_tv"
    const val BRAND_PICKER = "brand_picker"
    const val CHANNEL = "channel"
    const val LIMIT = "limit"
    const val PREMIUM_FEATURE = "premium_feature"
}
