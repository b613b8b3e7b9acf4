// Stand-in Samsung (Tizen) TV for tests (no real TV on these machines), on 127.0.0.1 at a free
// port: its REST info at /api/v2/ and its remote-control WebSocket
// /api/v2/channels/samsung.remote.control, plain (point the app at it with
// samsung.api.url=http://127.0.0.1:<port> and samsung.remote.url=ws://127.0.0.1:<port>).
// A client without a token the TV gave out gets the "allow on TV" step: when allowOnTv is true
// (the user accepts), it is let in with a new token; otherwise it is refused. With
// promptWaitsForUser, the prompt is answered only when the test calls answerPrompt(). It keeps the
// tokens clients came with, the keys received and the apps launched, for checks.
// Its media player takes media two ways and keeps each (url, type, title): over the multiscreen
// channel /api/v2/channels/samsung.default.media.player ("playerContentChange" with the content,
// "playerControl" with play, pause or stop; it tells what its player did with "playerControl" and
// "playerStatus" events) and as a UPnP media renderer, whose AVTransport SOAP actions
// (SetAVTransportURI, Play, Pause, Stop, GetTransportInfo) and RenderingControl (rendering: its
// volume and mute) it answers at the control addresses upnpServices() names for the device
// description (StandInTv's services). The remote's KEY_PAUSE
// and KEY_PLAY pause and play what it plays. It answers the state from what it was asked.
package standin

import org.json.JSONArray
import org.w3c.dom.Element
import java.io.ByteArrayInputStream
import javax.xml.parsers.DocumentBuilderFactory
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

    /** The media the player was given (url, type, title), in order. */
    val media: MutableList<JSONObject> = CopyOnWriteArrayList()

    /** What the player was asked, in order: the SOAP actions' names, the channel's commands. */
    val playerRequests: MutableList<String> = CopyOnWriteArrayList()

    /** The player's state: "stopped", "playing" or "paused". */
    @Volatile
    var playerState = "stopped"

    /** The multiscreen player's channel while it has the media. */
    @Volatile
    private var player: Connection? = null

    /** The TV's RenderingControl, with its volume and mute. */
    val rendering = RenderingControl()

    /** The serviceList naming this TV's AVTransport and RenderingControl services, for the device description. */
    fun upnpServices() = "<serviceList><service><serviceType>$AV_TRANSPORT</serviceType>" +
            "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>" +
            "<controlURL>http://127.0.0.1:$port$CONTROL</controlURL></service>" +
            rendering.service("http://127.0.0.1:$port") + "</serviceList>"

    private fun element(xml: String, tag: String): Element? = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(ByteArrayInputStream(xml.toByteArray())).getElementsByTagName(tag).item(0) as Element?

    /** One AVTransport action: the media set, the state changed or told. */
    private fun avTransport(request: Request): Response {
        val action = request.headers["soapaction"].orEmpty().substringAfter('#').trim('"')
        playerRequests.add(action)
        var out = ""
        when (action) {
            "SetAVTransportURI" -> {
                player = null
                val item = element(element(request.body, "CurrentURIMetaData")!!.textContent, "item")!!
                media.add(JSONObject().put("url", element(request.body, "CurrentURI")!!.textContent)
                    .put("type", (item.getElementsByTagName("res").item(0) as Element).getAttribute("protocolInfo").split(':')[2])
                    .put("title", item.getElementsByTagName("dc:title").item(0).textContent))
                playerState = "stopped"
            }
            "Play" -> playerState = "playing"
            "Pause" -> playerState = "paused"
            "Stop" -> playerState = "stopped"
            "GetTransportInfo" -> out = "<CurrentTransportState>" + when (playerState) {
                "playing" -> "PLAYING"
                "paused" -> "PAUSED_PLAYBACK"
                else -> if (media.isEmpty()) "NO_MEDIA_PRESENT" else "STOPPED"
            } + "</CurrentTransportState><CurrentTransportStatus>OK</CurrentTransportStatus><CurrentSpeed>1</CurrentSpeed>"
            else -> return Response(500, SOAP_FAULT)
        }
        return Response(200, soapResponse(AV_TRANSPORT, action, out))
    }

    /** The player does what it was told (play, pause, stop) and, over its channel, says so. */
    private fun control(command: String) {
        if (playerState == "stopped") return
        playerState = if (command == "play") "playing" else if (command == "pause") "paused" else "stopped"
        player?.send(JSONObject().put("event", "playerControl").put("data", command).toString())
    }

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
        if (request.method == "POST" && request.path == CONTROL) return avTransport(request)
        if (request.method == "POST" && request.path == RenderingControl.CONTROL) {
            return rendering.answer(request.headers["soapaction"].orEmpty(), request.body).let { Response(it.first, it.second) }
        }
        return Response(404)
    }

    override fun onUpgrade(request: Request): String? =
        if (request.path == "/api/v2/channels/samsung.remote.control" || request.path == PLAYER_CHANNEL) "" else null

    override fun onOpen(connection: Connection) {
        if (connection.request.path == PLAYER_CHANNEL) {
            return connection.send(JSONObject().put("event", "ms.channel.connect").put("data", JSONObject()).toString())
        }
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
            "ms.remote.control" -> {
                keys.add(params.optString("DataOfCmd"))
                when (params.optString("DataOfCmd")) {
                    "KEY_PLAY" -> control("play")
                    "KEY_PAUSE" -> control("pause")
                }
            }
            "ms.channel.emit" -> when (params.optString("event")) {
                "playerContentChange" -> {
                    val content = params.getJSONObject("data")
                    media.add(JSONObject().put("url", content.optString("uri")).put("type", content.optString("playerType"))
                        .put("title", content.optString("title")))
                    playerRequests.add("playerContentChange")
                    player = connection
                    playerState = "playing"
                    connection.send(JSONObject().put("event", "playerStatus").put("data", "bufferingstart").toString())
                }
                "playerControl" -> {
                    playerRequests.add(params.optString("data"))
                    control(params.optString("data"))
                }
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

    private companion object {
        const val PLAYER_CHANNEL = "/api/v2/channels/samsung.default.media.player"
        const val CONTROL = "/upnp/control/AVTransport1"
        const val AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1"
    }
}
