package unnamed

import java.util.Currency

/**
 * Small helpers the app's unnamed package calls.
 */
object AppHelpers {
    /**
     * The currency's symbol before an already formatted amount; an unknown or missing code leaves
     * the amount alone.
     */
    fun formatPrice(currencyCode: String?, price: String): String {
        val symbol = try {
            currencyCode?.let { Currency.getInstance(it).symbol }
        } catch (e: IllegalArgumentException) {
            null
        }
        return (symbol ?: "") + price
    }
}
