// A small HTTP/1.1 + WebSocket (RFC 6455) server on 127.0.0.1 for stand-in TVs whose HTTP API and
// WebSocket share one port (Roku ECP on 8060, Samsung's API on 8001). One request per connection
// for plain HTTP; a WebSocket upgrade keeps the connection on its own thread.
package standin

import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

abstract class HttpWebSocketServer(requestedPort: Int, host: String = "127.0.0.1") : AutoCloseable {
    private val server = ServerSocket().apply {
        reuseAddress = true
        bind(InetSocketAddress(InetAddress.getByName(host), requestedPort))
    }
    private val open = CopyOnWriteArrayList<Socket>()

    val port: Int get() = server.localPort

    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: String
    )

    class Response(val status: Int, val body: String = "", val contentType: String = "text/xml; charset=utf-8")

    inner class Connection(private val socket: Socket, val request: Request) {
        private val output: OutputStream = socket.getOutputStream()

        @Synchronized
        fun send(text: String) {
            output.writeTextFrame(text)
        }

        fun close() {
            socket.close()
        }
    }

    /** Answers one plain HTTP request. */
    abstract fun onHttp(request: Request): Response

    /** The WebSocket protocol to accept for an upgrade request, "" for none; null refuses it. */
    open fun onUpgrade(request: Request): String? = null

    open fun onOpen(connection: Connection) {}

    open fun onMessage(connection: Connection, text: String) {}

    fun start(): HttpWebSocketServer {
        Thread({
            while (!server.isClosed) {
                val socket = try {
                    server.accept()
                } catch (e: Exception) {
                    return@Thread
                }
                open.add(socket)
                Thread({ serve(socket) }, "standin-http").apply { isDaemon = true }.start()
            }
        }, "standin-http-accept").apply { isDaemon = true }.start()
        return this
    }

    private fun serve(socket: Socket) {
        try {
            val input = DataInputStream(socket.getInputStream())
            val requestLine = readLine(input).split(" ")
            val headers = mutableMapOf<String, String>()
            while (true) {
                val line = readLine(input)
                if (line.isEmpty()) break
                val colon = line.indexOf(':')
                if (colon > 0) headers[line.substring(0, colon).trim().lowercase()] = line.substring(colon + 1).trim()
            }
            val length = headers["content-length"]?.toIntOrNull() ?: 0
            val body = ByteArray(length).also { input.readFully(it) }
            val target = requestLine.getOrElse(1) { "/" }
            val query = target.substringAfter('?', "").split('&').filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            val request = Request(requestLine[0], target.substringBefore('?'), query, headers, String(body))
            val key = headers["sec-websocket-key"]
            if (key != null && headers["upgrade"].equals("websocket", true)) {
                val protocol = onUpgrade(request)
                if (protocol == null) {
                    writeResponse(socket, Response(404))
                    return
                }
                webSocket(socket, input, request, key, protocol)
            } else {
                writeResponse(socket, onHttp(request))
            }
        } catch (e: Exception) {
            // The client went away.
        } finally {
            open.remove(socket)
            socket.close()
        }
    }

    private fun writeResponse(socket: Socket, response: Response) {
        val body = response.body.toByteArray()
        val head = "HTTP/1.1 ${response.status} ${reason(response.status)}\r\n" +
                "Content-Type: ${response.contentType}\r\n" +
                "Content-Length: ${body.size}\r\n" +
                "Connection: close\r\n\r\n"
        socket.getOutputStream().apply {
            write(head.toByteArray())
            write(body)
            flush()
        }
    }

    private fun webSocket(socket: Socket, input: DataInputStream, request: Request, key: String, protocol: String) {
        val accept = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray())
        )
        val protocolHeader = if (protocol.isEmpty()) "" else "Sec-WebSocket-Protocol: $protocol\r\n"
        socket.getOutputStream().apply {
            write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
                    "Sec-WebSocket-Accept: $accept\r\n$protocolHeader\r\n").toByteArray())
            flush()
        }
        val connection = Connection(socket, request)
        onOpen(connection)
        while (true) {
            val (opcode, payload) = input.readFrame()
            when (opcode) {
                0x1 -> onMessage(connection, String(payload))
                0x8 -> {
                    synchronized(connection) {
                        socket.getOutputStream().apply { write(0x88); write(0); flush() }
                    }
                    return
                }
                0x9 -> synchronized(connection) {
                    socket.getOutputStream().apply { write(0x8a); write(payload.size); write(payload); flush() }
                }
            }
        }
    }

    private fun reason(status: Int) = when (status) {
        200 -> "OK"
        204 -> "No Content"
        400 -> "Bad Request"
        401 -> "Unauthorized"
        404 -> "Not Found"
        else -> "Status"
    }

    override fun close() {
        server.close()
        open.forEach { it.close() }
    }
}
