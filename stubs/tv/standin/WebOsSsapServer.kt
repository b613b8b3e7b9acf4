// The webOS part of the stand-in TV: the SSAP socket an LG TV serves on port 3000, here on
// 127.0.0.1 at a free port (point the app at it with connectsdk.webos.port=<port>). A client that
// registers without a known client key is asked for the PIN the TV "shows" (pin); the right PIN
// registers it with a new client key, a wrong one is answered with an error. Other requests are
// kept in requests (their payloads in payloads), for checks, and answered from the TV's state:
// the apps it was given (listApps), its volume and mute (audio/getVolume, getStatus, setVolume,
// setMute, volumeUp/Down) and its media player's play state (media.viewer/open plays,
// media.controls/pause and play change it, media.viewer/close ends it), which a subscription to
// media.controls/getPlayState hears on every change; anything else with returnValue true.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class WebOsSsapServer(
    val pin: String = "12345678",
    /** Installed apps: id to title. */
    val apps: Map<String, String> = emptyMap()
) : WebSocketServer() {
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

    /** The TV's volume, 0 to 100, and mute. */
    @Volatile
    var volume = 20

    @Volatile
    var mute = false

    /** The media player's state: "idle", "playing" or "paused". */
    @Volatile
    var playState = "idle"

    private val registerIds = mutableMapOf<Connection, String>()
    private val registered = mutableSetOf<Connection>()
    private val playStateSubscriptions = CopyOnWriteArrayList<Pair<Connection, String>>()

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
            "subscribe" -> {
                if (message.optString("uri") == "ssap://media.controls/getPlayState") {
                    playStateSubscriptions.add(connection to id)
                    answer(connection, id, JSONObject().put("playState", playState))
                } else {
                    answer(connection, id, JSONObject())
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
                    answer(connection, id, request(uri.removePrefix("ssap://"), payload))
                }
            }
        }
    }

    /** The answer's payload from the TV's state; a request that changes it changes it first. */
    private fun request(uri: String, payload: JSONObject): JSONObject = when (uri) {
        "audio/getVolume" -> JSONObject().put("volume", volume)
        "audio/getStatus" -> JSONObject().put("volume", volume).put("mute", mute)
        "audio/setVolume" -> JSONObject().also { volume = payload.optInt("volume") }
        "audio/setMute" -> JSONObject().also { mute = payload.optBoolean("mute") }
        "audio/volumeUp" -> JSONObject().also { volume = minOf(100, volume + 1) }
        "audio/volumeDown" -> JSONObject().also { volume = maxOf(0, volume - 1) }
        "com.webos.applicationManager/listApps" -> JSONObject().put("apps", JSONArray(apps.map { (appId, title) ->
            JSONObject().put("id", appId).put("title", title).put("largeIcon", "").put("icon", "http://127.0.0.1:$port/icons/$appId.png")
        }))
        "media.controls/getPlayState" -> JSONObject().put("playState", playState)
        "media.viewer/open", "media.controls/play" -> JSONObject().also { changePlayState("playing") }
        "media.controls/pause" -> JSONObject().also { changePlayState("paused") }
        "media.viewer/close" -> JSONObject().also { changePlayState("idle") }
        else -> JSONObject()
    }

    private fun changePlayState(state: String) {
        playState = state
        playStateSubscriptions.forEach { (connection, id) -> answer(connection, id, JSONObject().put("playState", state)) }
    }

    private fun answer(connection: Connection, id: String, payload: JSONObject) {
        connection.send(JSONObject().put("type", "response").put("id", id).put("payload", payload.put("returnValue", true)).toString())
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
        playStateSubscriptions.removeAll { it.first == connection }
        synchronized(this) {
            registerIds.remove(connection)
            if (registered.remove(connection)) registeredConnections--
        }
    }
}
