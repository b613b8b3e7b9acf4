package co.garrebex.remote.universal.config

/**
 * The app's environment values. The ad unit ids are Google's public test ad units; the SDK keys
 * are left empty. The store link is the app's own store page and the terms and privacy links are
 * the pages Settings opens.
 */
object AppEnvConfig {
    val appName = "Universal TV Remote"
    val applicationName = "co.garrebex.remote.universal"

    val bannerAdIdAdmob = "ca-app-pub-3940256099942544/6300978111"
    val bannerIntroAdIdAdmob = "ca-app-pub-3940256099942544/6300978111"
    val interstitialAdIdAdmob = "ca-app-pub-3940256099942544/1033173712"
    val openAdIdAdmob = "ca-app-pub-3940256099942544/9257395921"
    val nativeAdIdAdmob = "ca-app-pub-3940256099942544/2247696110"

    val qonVersionApiKey = ""
    val adjustToken = ""

    val playStoreUrl = "https://play.google.com/store/apps/details?id=$applicationName"
    val termUrl = "https://studio.example/policies/#tos"
    val policyUrl = "https://studio.example/policies/"
}
