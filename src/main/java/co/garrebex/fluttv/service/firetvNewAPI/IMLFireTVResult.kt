package co.garrebex.fluttv.service.firetvNewAPI

/**
 * The outcome of one Fire TV remote API call: the response body and whether it succeeded.
 */
interface IMLFireTVResult {
    fun finished(json: String?, isSuccess: Boolean)
}
