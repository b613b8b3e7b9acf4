// Stand-in Samsung (Tizen) TV for tests (no real TV on these machines), on 127.0.0.1 at a free
// port: its REST info at /api/v2/ and its remote-control WebSocket
// /api/v2/channels/samsung.remote.control, plain (point the app at it with
// samsung.api.url=http://127.0.0.1:<port> and samsung.remote.url=ws://127.0.0.1:<port>).
// A client without a token the TV gave out gets the "allow on TV" step: when allowOnTv is true
// (the user accepts), it is let in with a new token; otherwise it is refused. With
// promptWaitsForUser, the prompt is answered only when the test calls answerPrompt(). It keeps the
// tokens clients came with, the keys received and the apps launched, for checks.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Semaphore

class SamsungStandIn(
    port: Int = 0,
    val friendlyName: String = "[TV] Samsung Stand-in",
    /** Installed apps: id to name; YouTube is a web app (app_type 2), the rest native (4). */
    val apps: Map<String, String> = mapOf("111299001912" to "YouTube", "3201907018807" to "Netflix"),
    val uuid: String = UUID.randomUUID().toString()
) : HttpWebSocketServer(port) {
    /** Whether the user accepts the TV's allow prompt. */
    @Volatile
    var allowOnTv = true

    /** How many times the TV showed its allow prompt. */
    @Volatile
    var allowPrompts = 0

    /** When true, the allow prompt stays on the TV until answerPrompt() (the user at the TV). */
    @Volatile
    var promptWaitsForUser = false
    private val promptAnswers = Semaphore(0)

    /** The user answers the prompt on the TV, as allowOnTv says. */
    fun answerPrompt() = promptAnswers.release()

    /** Tokens given out. */
    val tokens: MutableList<String> = CopyOnWriteArrayList()

    /** The token each connection came with ("" for none), in order. */
    val tokensReceived: MutableList<String> = CopyOnWriteArrayList()

    /** Key codes received, in order. */
    val keys: MutableList<String> = CopyOnWriteArrayList()

    /** App ids launched, with their action type, as "appId/action_type". */
    val launched: MutableList<String> = CopyOnWriteArrayList()

    override fun onHttp(request: Request): Response {
        if (request.method == "GET" && request.path.trimEnd('/') == "/api/v2") {
            val device = JSONObject()
                .put("name", friendlyName)
                .put("modelName", "STANDIN")
                .put("type", "Samsung SmartTV")
                .put("ip", "127.0.0.1")
                .put("id", "uuid:$uuid")
                .put("TokenAuthSupport", "true")
            val info = JSONObject()
                .put("device", device)
                .put("id", "uuid:$uuid")
                .put("name", friendlyName)
                .put("type", "Samsung SmartTV")
                .put("uri", "http://127.0.0.1:$port/api/v2/")
                .put("version", "2.0.25")
            return Response(200, info.toString(), "application/json")
        }
        return Response(404)
    }

    override fun onUpgrade(request: Request): String? =
        if (request.path == "/api/v2/channels/samsung.remote.control") "" else null

    override fun onOpen(connection: Connection) {
        val token = connection.request.query["token"] ?: ""
        tokensReceived.add(token)
        val given = if (token.isNotEmpty() && token in tokens) {
            token
        } else {
            allowPrompts++
            if (promptWaitsForUser) promptAnswers.acquire()
            if (!allowOnTv) {
                connection.send(JSONObject().put("event", "ms.channel.unauthorized").toString())
                connection.close()
                return
            }
            (10_000_000 + tokens.size).toString().also { tokens.add(it) }
        }
        val data = JSONObject()
            .put("id", UUID.randomUUID().toString())
            .put("token", given)
            .put("clients", JSONArray())
        connection.send(JSONObject().put("event", "ms.channel.connect").put("data", data).toString())
    }

    override fun onMessage(connection: Connection, text: String) {
        val message = JSONObject(text)
        val params = message.optJSONObject("params") ?: JSONObject()
        when (message.optString("method")) {
            "ms.remote.control" -> keys.add(params.optString("DataOfCmd"))
            "ms.channel.emit" -> when (params.optString("event")) {
                "ed.apps.launch" -> {
                    val data = params.optJSONObject("data") ?: JSONObject()
                    launched.add(data.optString("appId") + "/" + data.optString("action_type"))
                }
                "ed.installedApp.get" -> {
                    val list = JSONArray()
                    for ((id, name) in apps) {
                        list.put(JSONObject()
                            .put("appId", id)
                            .put("name", name)
                            .put("app_type", if (name == "YouTube") 2 else 4)
                            .put("icons", "/opt/share/webappservice/apps_icon/$id.png")
                            .put("is_lock", 0))
                    }
                    connection.send(JSONObject()
                        .put("event", "ed.installedApp.get")
                        .put("from", "host")
                        .put("data", JSONObject().put("data", list))
                        .toString())
                }
            }
        }
    }
}
