package co.garrebex.fluttv.service.sony.data

/**
 * A Sony REST API call (JSON-RPC style): the method, its parameter objects, an id and the API version.
 */
data class SonyRequest(
    val method: String,
    val params: List<Map<String, Any?>> = emptyList(),
    val id: Int = 1,
    val version: String = "1.0"
)
