// Stand-in for the public IPTV playlist the IPTV sheet downloads (no such server can be had here):
// serves an M3U playlist on 127.0.0.1 at /playlist.m3u and counts the downloads. Point the app at
// it with  iptv.playlist.url=<playlistUrl>
package standin

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

class IptvStandIn(private val playlist: String = DEFAULT_PLAYLIST) : AutoCloseable {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)

    val downloads = AtomicInteger()
    val playlistUrl: String get() = "http://127.0.0.1:${http.address.port}/playlist.m3u"

    fun start(): IptvStandIn {
        http.createContext("/playlist.m3u") { exchange ->
            downloads.incrementAndGet()
            val body = playlist.toByteArray()
            exchange.responseHeaders.add("Content-Type", "audio/x-mpegurl")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.start()
        return this
    }

    override fun close() = http.stop(0)

    companion object {
        val DEFAULT_PLAYLIST = """
            #EXTM3U
            #EXTINF:-1 tvg-id="News1.us" tvg-logo="http://127.0.0.1:9/logo/news1.png" group-title="News",News One (720p)
            http://127.0.0.1:9/live/news1.m3u8
            #EXTINF:-1 tvg-id="Sport2.us" tvg-logo="http://127.0.0.1:9/logo/sport2.png" group-title="Sports",Sport Two
            #EXTVLCOPT:http-user-agent=Mozilla/5.0
            https://127.0.0.1:9/live/sport2/index.m3u8
            #EXTINF:-1 tvg-id="" group-title="News",Local News
            http://127.0.0.1:9/live/local.m3u8
            #EXTINF:-1 tvg-id="Misc.us" tvg-logo="http://127.0.0.1:9/logo/misc.png",Misc Channel
            http://127.0.0.1:9/live/misc.ts
            #EXTINF:-1 tvg-id="NoUrl.us" group-title="News",Channel Without Stream
            rtmp://127.0.0.1:9/live/nourl
        """.trimIndent()
    }
}
