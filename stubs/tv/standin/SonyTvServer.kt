// The stand-in for a Sony Bravia TV: its IRCC SOAP service (POST /sony/ircc) and the REST services
// /sony/system and /sony/appControl on plain HTTP at 127.0.0.1, at a free port (point the app at it
// with fluttv.sony.port=<port>). Every call must carry the pre-shared key set on the "TV" (psk) as
// X-Auth-PSK, or it is refused with 403. Keeps the IRCC codes, launched app URIs and texts received.
// As a UPnP media renderer it answers RenderingControl (rendering: its volume and mute) at the control
// address upnpServices() names for the device description (StandInTv's services).
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class SonyTvServer(val psk: String = "0000") : AutoCloseable {
    /** The IRCC codes pressed, in order. */
    val keys: MutableList<String> = CopyOnWriteArrayList()

    /** The app URIs opened with setActiveApp, in order. */
    val launches: MutableList<String> = CopyOnWriteArrayList()

    /** The texts sent with setTextForm. */
    val texts: MutableList<String> = CopyOnWriteArrayList()

    /** The TV's RenderingControl, with its volume and mute. */
    val rendering = RenderingControl()

    /** How many calls were refused for a missing or wrong key. */
    @Volatile
    var refused = 0

    /** The apps the TV lists: title to URI (icons at /icon/<title>.png, not served). */
    val apps = linkedMapOf(
        "Netflix" to "com.sony.dtv.com.netflix.ninja.com.netflix.ninja.MainActivity",
        "YouTube" to "com.sony.dtv.com.google.android.youtube.tv.com.google.android.apps.youtube.tv.activity.ShellActivity"
    )

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val port: Int get() = server.address.port

    init {
        server.createContext("/sony/") { exchange -> handle(exchange) }
        server.createContext(RenderingControl.CONTROL) { exchange ->
            try {
                val (status, text) = rendering.answer(exchange.requestHeaders.getFirst("SOAPAction").orEmpty(),
                    exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                reply(exchange, status, text)
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val it = exchange
            val body = it.requestBody.readBytes().toString(Charsets.UTF_8)
            if (it.requestHeaders.getFirst("X-Auth-PSK") != psk) {
                refused++
                reply(it, 403, JSONObject().put("error", JSONArray().put(403).put("Forbidden")).toString())
                return
            }
            when (it.requestURI.path) {
                "/sony/ircc" -> {
                    val code = Regex("<IRCCCode>(.*?)</IRCCCode>").find(body)?.groupValues?.get(1)
                    if (code == null) {
                        reply(it, 500, "")
                    } else {
                        keys.add(code)
                        reply(it, 200, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:X_SendIRCCResponse xmlns:u=\"urn:schemas-sony-com:service:IRCC:1\"/></s:Body></s:Envelope>")
                    }
                }
                "/sony/system", "/sony/appControl" -> rpc(it, JSONObject(body))
                else -> reply(it, 404, "")
            }
        } finally {
            exchange.close()
        }
    }

    private fun rpc(exchange: HttpExchange, request: JSONObject) {
        val id = request.optInt("id")
        val param = request.optJSONArray("params")?.optJSONObject(0) ?: JSONObject()
        val result = when (request.optString("method")) {
            "setPowerStatus" -> JSONArray()
            "getApplicationList" -> JSONArray().put(JSONArray().apply {
                apps.forEach { (title, uri) -> put(JSONObject().put("title", title).put("uri", uri).put("icon", "http://${server.address.hostString}:$port/icon/$title.png")) }
            })
            "setActiveApp" -> JSONArray().also { launches.add(param.optString("uri")) }
            "setTextForm" -> JSONArray().also { texts.add(param.optString("text")) }
            else -> null
        }
        if (result == null) {
            reply(exchange, 200, JSONObject().put("error", JSONArray().put(12).put("No Such Method")).put("id", id).toString())
        } else {
            reply(exchange, 200, JSONObject().put("result", result).put("id", id).toString())
        }
    }

    /** The serviceList naming this TV's RenderingControl service, for the device description. */
    fun upnpServices() = "<serviceList>" + rendering.service("http://127.0.0.1:$port") + "</serviceList>"

    private fun reply(exchange: HttpExchange, status: Int, text: String) {
        val bytes = text.toByteArray()
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    override fun close() {
        server.stop(0)
    }
}
