/*
 * Screen name strings for analytics, each the lowercase form of its constant name.
 */
package co.garrebex.remote.universal.data.adjust.analytics

object AnalyticScreenName {
    const val INTRO = "intro"
    const val SETTING = "setting"
    const val CAST = "cast"
    const val CHANNEL = "channel"
    const val REMOTE = "remote"
}
