// Stand-in TV for tests (no real TV on these machines): answers SSDP M-SEARCH requests sent to
// its UDP port on 127.0.0.1 with unicast replies, and serves the UPnP device description XML the
// replies point to, so the app's discovery finds it (on 127.0.0.1, or the host given). Brand parts (the webOS SSAP socket in
// WebOsSsapServer, ...) are added per brand. As a DIAL device it names its Application-URL and runs
// the media player app the DIAL service of the Connect SDK stand-in starts (POST /apps/MediaPlayer
// with the media as JSON, then play, pause, state and DELETE to close on the running instance),
// keeping the media it was sent and answering with the player's state. Point the app at it with:
//   connectsdk.ssdp.address=<host>, connectsdk.ssdp.port=<ssdpPort>
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class StandInTv(
    val friendlyName: String = "[LG] webOS TV Stand-in",
    val manufacturer: String = "LG Electronics",
    val modelName: String = "WEBOS-STANDIN",
    val modelNumber: String = "1.0",
    /** The SSDP search targets (ST) this TV answers, one reply each. */
    val searchTargets: List<String> = listOf("urn:lge-com:service:webos-second-screen:1"),
    val uuid: String = UUID.randomUUID().toString(),
    /** The description's serviceList (a brand stand-in's services), if any. */
    val services: String = "",
    /** The loopback address it answers on (any of 127.0.0.0/8 on Linux), so several TVs can differ. */
    val host: String = "127.0.0.1"
) : AutoCloseable {
    private val loopback = InetAddress.getByName(host)
    private val ssdpSocket = DatagramSocket(InetSocketAddress(loopback, 0))
    private val http: HttpServer = HttpServer.create(InetSocketAddress(loopback, 0), 0)

    /** The M-SEARCH requests received, as their ST header. */
    val searches: MutableList<String> = CopyOnWriteArrayList()

    /** The media the DIAL media player was started with (url, type, title, loop), in order. */
    val media: MutableList<JSONObject> = CopyOnWriteArrayList()

    /** What the running player was asked after its start: "play", "pause", "close". */
    val playerRequests: MutableList<String> = CopyOnWriteArrayList()

    /** The media player's state: "stopped", "playing" or "paused". */
    @Volatile
    var playerState = "stopped"

    val ssdpPort: Int get() = ssdpSocket.localPort
    val httpPort: Int get() = http.address.port
    val descriptionUrl: String get() = "http://$host:$httpPort/description.xml"

    fun start(): StandInTv {
        http.createContext("/description.xml") { exchange ->
            val body = descriptionXml().toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/xml; charset=utf-8")
            exchange.responseHeaders.add("Application-URL", "http://$host:$httpPort/apps/")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.createContext("/apps/MediaPlayer") { exchange -> mediaPlayer(exchange) }
        http.start()
        Thread({ answerSearches() }, "standin-ssdp").apply { isDaemon = true }.start()
        return this
    }

    private fun mediaPlayer(exchange: HttpExchange) {
        val run = "/apps/MediaPlayer/run"
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val code = when {
            exchange.requestMethod == "POST" && path == "/apps/MediaPlayer" -> {
                media.add(JSONObject(body))
                playerState = "playing"
                exchange.responseHeaders.add("LOCATION", "http://$host:$httpPort$run")
                201
            }
            exchange.requestMethod == "POST" && (path == "$run/play" || path == "$run/pause") -> {
                playerRequests.add(path.substringAfterLast('/'))
                playerState = if (path.endsWith("play")) "playing" else "paused"
                200
            }
            exchange.requestMethod == "DELETE" && path == run -> {
                playerRequests.add("close")
                playerState = "stopped"
                200
            }
            exchange.requestMethod == "GET" && path == run -> 200
            else -> 404
        }
        val answer = JSONObject().put("state", playerState).toString().toByteArray()
        exchange.sendResponseHeaders(code, answer.size.toLong())
        exchange.responseBody.use { it.write(answer) }
    }

    fun descriptionXml(): String = """<?xml version="1.0" encoding="utf-8"?>
<root xmlns="urn:schemas-upnp-org:device-1-0">
  <specVersion><major>1</major><minor>0</minor></specVersion>
  <device>
    <deviceType>urn:schemas-upnp-org:device:Basic:1</deviceType>
    <friendlyName>$friendlyName</friendlyName>
    <manufacturer>$manufacturer</manufacturer>
    <modelName>$modelName</modelName>
    <modelNumber>$modelNumber</modelNumber>
    <UDN>uuid:$uuid</UDN>$services
  </device>
</root>
"""

    private fun answerSearches() {
        val buffer = ByteArray(4096)
        while (!ssdpSocket.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                ssdpSocket.receive(packet)
            } catch (e: SocketException) {
                return
            }
            val request = String(packet.data, 0, packet.length, Charsets.US_ASCII)
            if (!request.startsWith("M-SEARCH")) continue
            val st = request.split("\r\n")
                .firstOrNull { it.uppercase().startsWith("ST:") }
                ?.substringAfter(':')?.trim() ?: continue
            searches.add(st)
            val targets = if (st == "ssdp:all") searchTargets else searchTargets.filter { it.equals(st, true) }
            for (target in targets) {
                val reply = ("HTTP/1.1 200 OK\r\n" +
                        "CACHE-CONTROL: max-age=1800\r\n" +
                        "EXT:\r\n" +
                        "LOCATION: $descriptionUrl\r\n" +
                        "SERVER: Linux/4.4 UPnP/1.0 StandInTv/1.0\r\n" +
                        "ST: $target\r\n" +
                        "USN: uuid:$uuid::$target\r\n" +
                        "\r\n").toByteArray(Charsets.US_ASCII)
                ssdpSocket.send(DatagramPacket(reply, reply.size, packet.socketAddress))
            }
        }
    }

    override fun close() {
        ssdpSocket.close()
        http.stop(0)
    }
}
