// The webOS part of the stand-in TV: the SSAP socket an LG TV serves on port 3000, here on
// 127.0.0.1 at a free port (point the app at it with connectsdk.webos.port=<port>). A client that
// registers without a known client key is asked for the PIN the TV "shows" (pin); the right PIN
// registers it with a new client key, a wrong one is answered with an error. Other requests are
// answered with returnValue true and kept in requests (their payloads in payloads), for checks.
package standin

import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class WebOsSsapServer(val pin: String = "12345678") : WebSocketServer() {
    /** Client keys given out on pairing. */
    val clientKeys: MutableList<String> = CopyOnWriteArrayList()

    /** The SSAP URIs of the requests received after registration, in order. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    /** The payloads of those requests, in the same order (a button's name, an app's id, ...). */
    val payloads: MutableList<JSONObject> = CopyOnWriteArrayList()

    /** How many times a client was asked for the PIN. */
    @Volatile
    var pinPrompts = 0

    /** Clients that are connected and registered. */
    @Volatile
    var registeredConnections = 0

    private val registerIds = mutableMapOf<Connection, String>()
    private val registered = mutableSetOf<Connection>()

    override fun onMessage(connection: Connection, text: String) {
        val message = JSONObject(text)
        val id = message.optString("id")
        val payload = message.optJSONObject("payload") ?: JSONObject()
        when (message.optString("type")) {
            "register" -> {
                val key = payload.optString("client-key", "")
                if (key.isNotEmpty() && key in clientKeys) {
                    register(connection, id, key)
                } else {
                    synchronized(this) { registerIds[connection] = id }
                    pinPrompts++
                    connection.send(
                        JSONObject().put("type", "response").put("id", id)
                            .put("payload", JSONObject().put("pairingType", "PIN").put("returnValue", true))
                            .toString()
                    )
                }
            }
            "request" -> {
                val uri = message.optString("uri")
                if (uri == "ssap://pairing/setPin") {
                    val registerId = synchronized(this) { registerIds[connection] }
                    if (registerId != null && payload.optString("pin") == pin) {
                        val key = UUID.randomUUID().toString()
                        clientKeys.add(key)
                        register(connection, registerId, key)
                    } else {
                        connection.send(
                            JSONObject().put("type", "error").put("id", id)
                                .put("error", "401 pairing failed").put("payload", JSONObject())
                                .toString()
                        )
                    }
                } else {
                    payloads.add(payload)
                    requests.add(uri)
                    connection.send(
                        JSONObject().put("type", "response").put("id", id)
                            .put("payload", JSONObject().put("returnValue", true)).toString()
                    )
                }
            }
        }
    }

    private fun register(connection: Connection, id: String, key: String) {
        synchronized(this) {
            registerIds.remove(connection)
            if (registered.add(connection)) registeredConnections++
        }
        connection.send(
            JSONObject().put("type", "registered").put("id", id)
                .put("payload", JSONObject().put("client-key", key)).toString()
        )
    }

    override fun onClose(connection: Connection) {
        synchronized(this) {
            registerIds.remove(connection)
            if (registered.remove(connection)) registeredConnections--
        }
    }
}
