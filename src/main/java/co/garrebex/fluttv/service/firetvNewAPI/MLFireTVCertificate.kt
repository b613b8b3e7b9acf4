package co.garrebex.fluttv.service.firetvNewAPI

/**
 * The keys the Fire TV remote API is called with: the app's API key and the client token the TV
 * gave on pairing ("" before pairing).
 */
data class MLFireTVCertificate(
    val apiKey: String = "",
    val clientToken: String = ""
)
