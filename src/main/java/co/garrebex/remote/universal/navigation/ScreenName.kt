/*
 * Defines the fixed set of navigation destinations: each singleton object carries a route string,
 * which extensionDataRouter and extensionRouter extend with a JSON path segment or a parametersArg
 * query placeholder.
 */
package co.garrebex.remote.universal.navigation

/**
 * Being sealed, every destination is one of the objects below, so a when over ScreenName can be
 * exhaustive without an else branch.
 */
sealed class ScreenName(val route: String) {
    object SplashScreen : ScreenName("splash_screen")
    object IntroScreen : ScreenName("intro_screen")
    object LanguageScreen : ScreenName("language_screen")
    object InstructionScreen : ScreenName("instruction_screen")
    object InstructionRokuScreen : ScreenName("instruction_roku_screen")
    object HomeScreen : ScreenName("home_screen")
    object DiscoverScreen : ScreenName("discover_screen")
    object SubscriptionOfferScreen : ScreenName("subscription_offer_screen")
    object SubscriptionScreen : ScreenName("subscription_screen")
    object VideoLocalScreen : ScreenName("video_local_screen")
    object MiraCastScreen : ScreenName("mira_cast_screen")
    object WebBrowserScreen : ScreenName("web_browser_screen")
    object PickerBrandScreen : ScreenName("picker_brand_screen")
    object SubscriptionScreenV2 : ScreenName("subscription_screen_v2")
    object IntroSubscription : ScreenName("intro_subscription")
    object VerifyCodeScreen : ScreenName("verify_code_screen")
    object DrawingSignatureScreen : ScreenName("drawing_signature_screen")
}
