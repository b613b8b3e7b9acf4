// The stand-in for an Amazon Fire TV: its remote REST API over HTTPS (self-signed certificate, see
// SelfSignedTls) and the DIAL endpoint that wakes the remote service over HTTP, both at 127.0.0.1 at
// free ports (point the app at them with fluttv.firetv.port=<port> and
// fluttv.firetv.dialPort=<dialPort>). Pairing: /v1/FireTV/pin/display "shows" a PIN, printed on
// this process's output; /v1/FireTV/pin/verify with it answers a client token
// ({"description": token}), a wrong PIN gets 401. Every other API call needs the x-api-key header and a
// client token it gave out (x-client-token), or gets 401. Keeps, in order, what it received:
// "on", "action:<name>[:keyDown|keyUp]", "media:<name>", "text:<text>", "app:<package>", "settings".
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

class FireTvServer(
    /** The apps the TV lists: package to name. */
    val apps: List<Pair<String, String>> = listOf("com.netflix.ninja" to "Netflix", "com.amazon.firetv.youtube" to "YouTube")
) : AutoCloseable {
    /** What the TV received, in order. */
    val received: MutableList<String> = CopyOnWriteArrayList()

    /** The client tokens given out on pairing. */
    val clientTokens: MutableList<String> = CopyOnWriteArrayList()

    /** The PIN shown by the last /pin/display, or null. */
    @Volatile
    var pin: String? = null
        private set

    /** How many times a PIN was shown. */
    @Volatile
    var pinShown = 0

    private val api = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        httpsConfigurator = HttpsConfigurator(SelfSignedTls.sslContext)
    }
    private val dial = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val port: Int get() = api.address.port
    val dialPort: Int get() = dial.address.port

    init {
        api.createContext("/") { exchange -> handle(exchange) }
        dial.createContext("/apps/FireTVRemote") { exchange ->
            try {
                exchange.requestBody.readBytes()
                received.add("on")
                exchange.sendResponseHeaders(201, -1)
            } finally {
                exchange.close()
            }
        }
        api.start()
        dial.start()
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val json = if (body.isBlank()) JSONObject() else JSONObject(body)
            val path = exchange.requestURI.path
            val action = exchange.requestURI.query?.removePrefix("action=")
            if (exchange.requestHeaders.getFirst("x-api-key").isNullOrEmpty()) {
                reply(exchange, 401, JSONObject().put("description", "missing api key"))
                return
            }
            when {
                path == "/v1/FireTV/pin/display" -> {
                    val shown = "%04d".format(Random.nextInt(10000))
                    pin = shown
                    pinShown++
                    println("Fire TV stand-in PIN: $shown")
                    reply(exchange, 200, JSONObject().put("description", "OK"))
                }
                path == "/v1/FireTV/pin/verify" -> {
                    if (pin != null && json.optString("pin") == pin) {
                        pin = null
                        val token = UUID.randomUUID().toString()
                        clientTokens.add(token)
                        reply(exchange, 200, JSONObject().put("description", token))
                    } else {
                        reply(exchange, 401, JSONObject().put("description", "wrong pin"))
                    }
                }
                exchange.requestHeaders.getFirst("x-client-token") !in clientTokens ->
                    reply(exchange, 401, JSONObject().put("description", "not paired"))
                path == "/v1/FireTV/apps" -> reply(exchange, 200, JSONArray().apply {
                    apps.forEach { (id, name) ->
                        put(JSONObject().put("appId", id).put("name", name).put("iconArtSmallUri", "").put("isInstalled", true))
                    }
                })
                path == "/v1/FireTV" && action != null -> {
                    val keyType = json.optJSONObject("keyAction")?.optString("keyActionType")
                    received.add("action:$action" + (keyType?.let { ":$it" } ?: ""))
                    reply(exchange, 200, JSONObject().put("description", "OK"))
                }
                path == "/v1/media" && action != null -> {
                    received.add("media:$action")
                    reply(exchange, 200, JSONObject().put("description", "OK"))
                }
                path == "/v1/FireTV/text" -> {
                    received.add("text:" + json.optString("text"))
                    reply(exchange, 200, JSONObject().put("description", "OK"))
                }
                path.startsWith("/v1/FireTV/app/") -> {
                    received.add("app:" + path.removePrefix("/v1/FireTV/app/"))
                    reply(exchange, 200, JSONObject().put("description", "OK"))
                }
                path == "/v1/FireTV/settings" -> {
                    received.add("settings")
                    reply(exchange, 200, JSONObject().put("description", "OK"))
                }
                else -> reply(exchange, 404, JSONObject().put("description", "not found"))
            }
        } finally {
            exchange.close()
        }
    }

    private fun reply(exchange: HttpExchange, status: Int, json: Any) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    override fun close() {
        api.stop(0)
        dial.stop(0)
    }
}
