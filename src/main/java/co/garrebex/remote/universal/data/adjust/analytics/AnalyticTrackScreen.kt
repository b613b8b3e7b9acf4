/*
 * Screen identifier strings for analytics tracking, mostly lowercase forms of the constant names,
 * covering intro, subscription, home, language, discover, cast, mirroring, signature and
 * verify-code screens.
 */
package co.garrebex.remote.universal.data.adjust.analytics

object AnalyticTrackScreen {
    const val INTRO_SCREEN = "intro_screen"

    const val SUBSCRIPTION_INTRO = "subscription_intro"

    const val SUBSCRIPTION_OFFER = "subscription_offer"

    const val SUBSCRIPTION = "subscription"

    const val SUBSCRIPTION_V2 = "subscription"

    const val HOME = "home"

    const val LANGUAGE = "language"

    const val DISCOVER = "discover"

    const val CAST = "cast"

    const val MIRRORING = "mirroring"

    const val SIGNATURE = "signature"

    const val VERIFY_CODE = "verify_code"
}
