package adjust

/**
 * The Adjust app token and the Adjust event token for each of the app's event names.
 */
data class AdjustConfig(
    val appToken: String,
    val eventTokens: Map<String, Any>,
)
