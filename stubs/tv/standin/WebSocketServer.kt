// A small WebSocket server (RFC 6455: handshake, text frames, close, ping) on 127.0.0.1 for the
// stand-in TVs whose protocols run over WebSockets. Each connection gets its own thread.
package standin

import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64

abstract class WebSocketServer : AutoCloseable {
    private val server = ServerSocket().apply { bind(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0)) }

    val port: Int get() = server.localPort

    inner class Connection(private val socket: Socket) {
        private val output: OutputStream = socket.getOutputStream()

        @Synchronized
        fun send(text: String) {
            output.writeTextFrame(text)
        }

        fun close() {
            socket.close()
        }
    }

    abstract fun onMessage(connection: Connection, text: String)

    open fun onClose(connection: Connection) {}

    fun start(): WebSocketServer {
        Thread({
            while (!server.isClosed) {
                val socket = try {
                    server.accept()
                } catch (e: Exception) {
                    return@Thread
                }
                Thread({ serve(socket) }, "standin-ws").apply { isDaemon = true }.start()
            }
        }, "standin-ws-accept").apply { isDaemon = true }.start()
        return this
    }

    private fun serve(socket: Socket) {
        val input = DataInputStream(socket.getInputStream())
        val connection = Connection(socket)
        try {
            val headers = mutableMapOf<String, String>()
            while (true) {
                val line = readLine(input)
                if (line.isEmpty()) break
                val colon = line.indexOf(':')
                if (colon > 0) headers[line.substring(0, colon).trim().lowercase()] = line.substring(colon + 1).trim()
            }
            val key = headers["sec-websocket-key"] ?: return socket.close()
            val accept = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray())
            )
            socket.getOutputStream().write(
                ("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
                        "Sec-WebSocket-Accept: $accept\r\n\r\n").toByteArray()
            )
            while (true) {
                val (opcode, payload) = input.readFrame()
                when (opcode) {
                    0x1 -> onMessage(connection, String(payload))
                    0x8 -> {
                        synchronized(connection) {
                            socket.getOutputStream().apply { write(0x88); write(0); flush() }
                        }
                        break
                    }
                    0x9 -> synchronized(connection) {
                        socket.getOutputStream().apply { write(0x8a); write(payload.size); write(payload); flush() }
                    }
                }
            }
        } catch (e: Exception) {
            // The client went away.
        } finally {
            onClose(connection)
            socket.close()
        }
    }

    override fun close() {
        server.close()
    }
}

/** Writes one unmasked text frame. */
internal fun OutputStream.writeTextFrame(text: String) {
    val payload = text.toByteArray()
    write(0x81)
    when {
        payload.size < 126 -> write(payload.size)
        payload.size < 65536 -> {
            write(126)
            write(payload.size shr 8)
            write(payload.size and 0xff)
        }
        else -> {
            write(127)
            for (i in 7 downTo 0) write(((payload.size.toLong() shr (8 * i)) and 0xff).toInt())
        }
    }
    write(payload)
    flush()
}

/** Reads one frame: its opcode and its unmasked payload. */
internal fun DataInputStream.readFrame(): Pair<Int, ByteArray> {
    val first = readUnsignedByte()
    val opcode = first and 0x0f
    val second = readUnsignedByte()
    var length = (second and 0x7f).toLong()
    if (length == 126L) length = readUnsignedShort().toLong()
    else if (length == 127L) length = readLong()
    val mask = if (second and 0x80 != 0) ByteArray(4).also { readFully(it) } else null
    val payload = ByteArray(length.toInt()).also { readFully(it) }
    if (mask != null) for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
    return opcode to payload
}

/** Reads one CRLF-terminated header line. */
internal fun readLine(input: DataInputStream): String {
    val line = StringBuilder()
    while (true) {
        val c = input.readUnsignedByte()
        if (c == '\n'.code) return line.toString().trimEnd('\r')
        line.append(c.toChar())
    }
}
