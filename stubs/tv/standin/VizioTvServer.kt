// The stand-in for a Vizio SmartCast TV: its HTTPS API (self-signed certificate, see SelfSignedTls)
// at 127.0.0.1, at a free port (point the app at it with fluttv.vizio.port=<port>). Pairing:
// /pairing/start answers a request token and "shows" pin; /pairing/pair with that PIN gives an auth
// token, a wrong PIN is answered with PAIRING_DENIED; /pairing/cancel drops the pending request.
// /key_command/ and /app/launch need the auth token in the AUTH header, or get 403. Keeps the keys
// (codeset, code) and the app launch values received.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class VizioTvServer(val pin: String = "1234") : AutoCloseable {
    /** The keys pressed, in order, as (codeset, code). */
    val keys: MutableList<Pair<Int, Int>> = CopyOnWriteArrayList()

    /** The VALUE objects of the app launches, in order. */
    val launches: MutableList<JSONObject> = CopyOnWriteArrayList()

    /** The auth tokens given out on pairing. */
    val authTokens: MutableList<String> = CopyOnWriteArrayList()

    /** The pairing requests seen: start, pair, cancel, in order. */
    val pairingRequests: MutableList<String> = CopyOnWriteArrayList()

    @Volatile
    private var pendingToken: Int? = null
    private var nextToken = 1000

    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        httpsConfigurator = HttpsConfigurator(SelfSignedTls.sslContext)
    }

    val port: Int get() = server.address.port

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
    }

    private fun status(result: String, detail: String) =
        JSONObject().put("RESULT", result).put("DETAIL", detail)

    private fun handle(exchange: HttpExchange) {
        try {
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val json = if (body.isBlank()) JSONObject() else JSONObject(body)
            when (exchange.requestURI.path) {
                "/pairing/start" -> {
                    pairingRequests.add("start")
                    val token = synchronized(this) { ++nextToken }
                    pendingToken = token
                    reply(exchange, 200, JSONObject()
                        .put("STATUS", status("SUCCESS", "Success"))
                        .put("ITEM", JSONObject().put("CHALLENGE_TYPE", 1).put("PAIRING_REQ_TOKEN", token)))
                }
                "/pairing/pair" -> {
                    pairingRequests.add("pair")
                    val token = pendingToken
                    if (token != null && json.optInt("PAIRING_REQ_TOKEN") == token &&
                        json.optString("RESPONSE_VALUE") == pin
                    ) {
                        pendingToken = null
                        val auth = UUID.randomUUID().toString().replace("-", "")
                        authTokens.add(auth)
                        reply(exchange, 200, JSONObject()
                            .put("STATUS", status("SUCCESS", "Success"))
                            .put("ITEM", JSONObject().put("AUTH_TOKEN", auth)))
                    } else {
                        reply(exchange, 200, JSONObject().put("STATUS", status("PAIRING_DENIED", "Pairing denied")))
                    }
                }
                "/pairing/cancel" -> {
                    pairingRequests.add("cancel")
                    pendingToken = null
                    reply(exchange, 200, JSONObject().put("STATUS", status("SUCCESS", "Success")))
                }
                "/key_command/", "/app/launch" -> {
                    if (exchange.requestHeaders.getFirst("AUTH") !in authTokens) {
                        reply(exchange, 403, JSONObject().put("STATUS", status("FORBIDDEN", "Forbidden")))
                        return
                    }
                    if (exchange.requestURI.path == "/app/launch") {
                        launches.add(json.getJSONObject("VALUE"))
                    } else {
                        val list = json.getJSONArray("KEYLIST")
                        for (i in 0 until list.length()) {
                            val key = list.getJSONObject(i)
                            keys.add(key.getInt("CODESET") to key.getInt("CODE"))
                        }
                    }
                    reply(exchange, 200, JSONObject().put("STATUS", status("SUCCESS", "Success")))
                }
                else -> reply(exchange, 404, JSONObject().put("STATUS", status("URI_NOT_FOUND", "Not found")))
            }
        } finally {
            exchange.close()
        }
    }

    private fun reply(exchange: HttpExchange, status: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    override fun close() {
        server.stop(0)
    }
}
