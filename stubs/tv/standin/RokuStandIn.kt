// Stand-in Roku for tests (no real TV on these machines): Roku's External Control Protocol on
// 127.0.0.1 (or the loopback address given, so runs at once can differ) at its port (8060, where
// the app's code looks for it). It answers ECP over HTTP
// (keypress/keydown/keyup, launch, install, input, query/apps, query/active-app, query/device-info,
// query/media-player, and the device description at "/"), the ECP-2 WebSocket /ecp-session with
// its authenticate challenge, and, once startDiscovery is called, SSDP searches for roku:ecp on a
// UDP port of its own (point the app at it with connectsdk.ssdp.address=<host>,
// connectsdk.ssdp.port=<ssdpPort>). It keeps the keys pressed (text comes as Lit_ keys), the apps
// launched and the media sent to a channel by ECP input for checks.
// The ECP-2 challenge reply is checked with the app's own AuthenticationCode, so the stand-in
// holds no key of its own.
package standin

import co.garrebex.fluttv.service.roku.data.AuthenticationCode
import org.json.JSONObject
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

class RokuStandIn(
    port: Int = 8060,
    val isTv: Boolean = true,
    val friendlyName: String = "Roku Stand-in",
    /** Installed apps: id to name. */
    apps: Map<String, String> = mapOf("12" to "Netflix", "837" to "YouTube", "2213" to "Roku Media Player"),
    val uuid: String = UUID.randomUUID().toString(),
    val host: String = "127.0.0.1"
) : HttpWebSocketServer(port, host) {
    val apps: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap(apps)

    /** ECP key names pressed, in order: HTTP keypress and ECP-2 key-press alike. */
    val keys: MutableList<String> = CopyOnWriteArrayList()

    /** keydown/keyup requests, as "keydown/Up". */
    val keyEvents: MutableList<String> = CopyOnWriteArrayList()

    /** Media sent to a channel with ECP input (input/<channel>?t=..&u=..), as its query. */
    val media: MutableList<Map<String, String>> = CopyOnWriteArrayList()

    /** App ids launched, in order. */
    val launched: MutableList<String> = CopyOnWriteArrayList()

    /** App ids asked to be installed. */
    val installed: MutableList<String> = CopyOnWriteArrayList()

    /** ECP-2 requests received after authentication, as their JSON. */
    val sessionRequests: MutableList<JSONObject> = CopyOnWriteArrayList()

    /** Challenges sent and whether each was answered right, in order. */
    val challenges: MutableList<String> = CopyOnWriteArrayList()
    val authResults: MutableList<Boolean> = CopyOnWriteArrayList()

    @Volatile
    var activeApp: String? = null

    private val challengeOf = java.util.concurrent.ConcurrentHashMap<Connection, String>()
    private val authenticated = java.util.Collections.newSetFromMap(java.util.concurrent.ConcurrentHashMap<Connection, Boolean>())

    private val loopback = InetAddress.getByName(host)
    private var ssdpSocket: DatagramSocket? = null
    val ssdpPort: Int get() = ssdpSocket?.localPort ?: -1

    override fun onHttp(request: Request): Response {
        val segments = request.path.trim('/').split('/')
        return when {
            request.path == "/" -> Response(200, descriptionXml())
            segments[0] == "keypress" && segments.size > 1 -> {
                keys.add(segments[1])
                Response(200)
            }
            (segments[0] == "keydown" || segments[0] == "keyup") && segments.size > 1 -> {
                keyEvents.add(segments[0] + "/" + segments[1])
                Response(200)
            }
            segments[0] == "launch" && segments.size > 1 -> launch(segments[1], request.query["contentID"])
            segments[0] == "install" && segments.size > 1 -> {
                installed.add(segments[1])
                Response(200)
            }
            request.path == "/query/apps" -> Response(200, appsXml())
            request.path == "/query/active-app" -> Response(200, activeAppXml())
            request.path == "/query/device-info" -> Response(200, deviceInfoXml())
            request.path == "/query/media-player" -> Response(200, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<player error=\"false\" state=\"close\"/>\n")
            request.method == "POST" && segments[0] == "input" -> {
                if (segments.size > 1) media.add(request.query)
                Response(200)
            }
            else -> Response(404)
        }
    }

    /** Launching 11 (the channel store) with a contentID installs that app. */
    private fun launch(id: String, contentId: String?): Response {
        if (id == "11" && contentId != null) {
            installed.add(contentId)
            return Response(200)
        }
        if (id !in apps) return Response(404)
        launched.add(id)
        activeApp = id
        return Response(204)
    }

    override fun onUpgrade(request: Request): String? =
        if (request.path == "/ecp-session") "ecp-2" else null

    override fun onOpen(connection: Connection) {
        val challenge = Base64.getEncoder().encodeToString(Random.nextBytes(16))
        challengeOf[connection] = challenge
        challenges.add(challenge)
        connection.send(JSONObject()
            .put("notify", "authenticate")
            .put("param-challenge", challenge)
            .put("timestamp", System.currentTimeMillis().toString())
            .toString())
    }

    override fun onMessage(connection: Connection, text: String) {
        val message = JSONObject(text)
        val request = message.optString("request")
        val id = message.optString("request-id")
        if (request == "authenticate") {
            val expected = AuthenticationCode.parseCode(challengeOf[connection] ?: "")
            val ok = message.optString("param-response") == expected
            authResults.add(ok)
            if (ok) authenticated.add(connection)
            connection.send(reply(request, id, if (ok) 200 else 401))
            return
        }
        if (connection !in authenticated) {
            connection.send(reply(request, id, 401))
            return
        }
        sessionRequests.add(message)
        when (request) {
            "key-press" -> keys.add(message.optString("param-key"))
            "launch" -> {
                val app = message.optString("param-channel-id")
                launched.add(app)
                activeApp = app
            }
        }
        connection.send(reply(request, id, 200))
    }

    private fun reply(request: String, id: String, status: Int) = JSONObject()
        .put("response", request)
        .put("response-id", id)
        .put("status", status.toString())
        .put("status-msg", if (status == 200) "OK" else "Unauthorized")
        .toString()

    fun appsXml(): String = buildString {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<apps>\n")
        for ((id, name) in apps) append("  <app id=\"$id\" type=\"appl\" version=\"1.0.0\">$name</app>\n")
        append("</apps>\n")
    }

    private fun activeAppXml(): String {
        val id = activeApp
        val app = if (id == null) "<app>Roku</app>" else "<app id=\"$id\" type=\"appl\" version=\"1.0.0\">${apps[id] ?: id}</app>"
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<active-app>\n  $app\n</active-app>\n"
    }

    private fun deviceInfoXml() = """<?xml version="1.0" encoding="UTF-8" ?>
<device-info>
  <udn>$uuid</udn>
  <vendor-name>Roku</vendor-name>
  <model-name>Stand-in</model-name>
  <friendly-device-name>$friendlyName</friendly-device-name>
  <is-tv>$isTv</is-tv>
</device-info>
"""

    fun descriptionXml() = """<?xml version="1.0" encoding="UTF-8" ?>
<root xmlns="urn:schemas-upnp-org:device-1-0">
  <specVersion><major>1</major><minor>0</minor></specVersion>
  <device>
    <deviceType>urn:roku-com:device:player:1-0</deviceType>
    <friendlyName>$friendlyName</friendlyName>
    <manufacturer>Roku</manufacturer>
    <modelName>Stand-in</modelName>
    <modelNumber>1.0</modelNumber>
    <UDN>uuid:$uuid</UDN>
  </device>
</root>
"""

    /** Answers SSDP searches for roku:ecp (or ssdp:all) with this device's ECP address. */
    fun startDiscovery(): RokuStandIn {
        val socket = DatagramSocket(InetSocketAddress(loopback, 0))
        ssdpSocket = socket
        Thread({
            val buffer = ByteArray(4096)
            while (!socket.isClosed) {
                val packet = DatagramPacket(buffer, buffer.size)
                try {
                    socket.receive(packet)
                } catch (e: SocketException) {
                    return@Thread
                }
                val request = String(packet.data, 0, packet.length, Charsets.US_ASCII)
                if (!request.startsWith("M-SEARCH")) continue
                val st = request.split("\r\n").firstOrNull { it.uppercase().startsWith("ST:") }
                    ?.substringAfter(':')?.trim() ?: continue
                if (st != "roku:ecp" && st != "ssdp:all") continue
                val reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=3600\r\nEXT:\r\n" +
                        "LOCATION: http://$host:$port/\r\nSERVER: Roku/9.0 UPnP/1.0 StandIn/1.0\r\n" +
                        "ST: roku:ecp\r\nUSN: uuid:roku:ecp:$uuid\r\n\r\n").toByteArray(Charsets.US_ASCII)
                socket.send(DatagramPacket(reply, reply.size, packet.socketAddress))
            }
        }, "roku-standin-ssdp").apply { isDaemon = true }.start()
        return this
    }

    override fun close() {
        ssdpSocket?.close()
        super.close()
    }
}
