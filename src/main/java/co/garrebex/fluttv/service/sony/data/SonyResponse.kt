package co.garrebex.fluttv.service.sony.data

/**
 * A Sony REST API answer: result holds the method's return values (each a list of objects), error
 * the code and message when the call failed.
 */
data class SonyResponse(
    val result: List<List<Map<String, Any?>?>>? = null,
    val error: List<Any?>? = null,
    val id: Int? = null
)
