// Stand-in for the web image search the online-image sheet fetches (no search server can be had
// here): serves, on 127.0.0.1, a results page for /search?tbm=isch&q=<query> holding the images
// given for that query, in the entry form the image script reads (thumbnail entry, full image
// entry, then the result's id, site and title). Point the app at it with
//   mlsearch.google.address=<address>
package standin

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class SearchStandIn(
    /** The images served for each query: full image URL to title. */
    private val images: Map<String, List<Pair<String, String>>>
) : AutoCloseable {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)

    /** The queries received, with the User-Agent each came with. */
    val queries: MutableList<Pair<String, String?>> = CopyOnWriteArrayList()

    val address: String get() = "http://127.0.0.1:${http.address.port}"

    fun start(): SearchStandIn {
        http.createContext("/search") { exchange ->
            val params = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val query = params["q"] ?: ""
            queries += query to exchange.requestHeaders.getFirst("User-Agent")
            val body = page(images[query].orEmpty()).toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.start()
        return this
    }

    private fun page(results: List<Pair<String, String>>): String {
        val entries = results.mapIndexed { i, (url, title) ->
            val thumb = "https://encrypted-tbn0.gstatic.com/images?q\\u003dtbn:standin$i\\u0026s"
            """[1,[0,"id$i",["$thumb",150,200],["$url",600,800],null,0,"rgb(1,2,3)",null,0,""" +
                """{"2003":[null,"id$i","https://site$i.example/page","$title",null,null]}]]"""
        }
        return "<!doctype html><html><head><title>results</title></head><body><div id=\"islrg\"></div>" +
            "<script nonce=\"n\">AF_initDataCallback({key: 'ds:1', data:[" + entries.joinToString(",") +
            "]});</script></body></html>"
    }

    override fun close() = http.stop(0)
}
