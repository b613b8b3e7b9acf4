package co.garrebex.fluttv.service.firetvNewAPI

/**
 * Where the Fire TV remote API connection stands: showing a pairing code, connected, or not.
 */
enum class MLFTVStatus {
    NOT_CONNECT,
    PAIRING,
    CONNECTED
}
