// Stands in for a WebSocket client library that is not served (the abstract client the Samsung
// code extends, under the names SocketConnection and RemoteControlSocket): the same callbacks,
// handed on to OkHttp's WebSocket.
package websocket

import java.net.URI
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

typealias RemoteControlSocket = SocketConnection

/**
 * A WebSocket client for one address. connect() opens it in the background; the callbacks run on
 * OkHttp's reader thread. A close, whichever side starts it, ends in onCloseReceived; a failure
 * in onException.
 */
abstract class SocketConnection(private val uri: URI) {
    private var sslSocketFactory: SSLSocketFactory? = null
    private var webSocket: WebSocket? = null

    abstract fun onOpen()

    abstract fun onTextReceived(text: String?)

    abstract fun onBinaryReceived(data: ByteArray?)

    abstract fun onPingReceived(data: ByteArray?)

    abstract fun onPongReceived(data: ByteArray?)

    abstract fun onException(e: Exception?)

    abstract fun onCloseReceived()

    /**
     * The TLS socket factory for a wss address; the certificate check is the one the factory's
     * own trust managers make, and the TV's certificate names no host, so no host name is checked.
     */
    fun setSSLSocketFactory(factory: SSLSocketFactory) {
        sslSocketFactory = factory
    }

    fun connect() {
        val builder = OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS)
        sslSocketFactory?.let { factory ->
            // OkHttp asks for a trust manager beside the factory only to tidy certificate chains
            // for pinning, which is not used here; the handshake is checked by the factory.
            builder.sslSocketFactory(factory, object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
                override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
                override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
            })
            builder.hostnameVerifier { _, _ -> true }
        }
        val url = uri.toString().replaceFirst("wss://", "https://").replaceFirst("ws://", "http://")
        webSocket = builder.build().newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // Set here too, so a send from onOpen or the first message already has the socket.
                this@SocketConnection.webSocket = webSocket
                this@SocketConnection.onOpen()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                this@SocketConnection.webSocket = webSocket
                onTextReceived(text)
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                onBinaryReceived(bytes.toByteArray())
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                onCloseReceived()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                onException(t as? Exception ?: Exception(t))
            }
        })
    }

    fun send(message: String) {
        webSocket?.send(message)
    }

    fun send(data: ByteArray) {
        webSocket?.send(data.toByteString())
    }

    fun sendTextMessage(message: String) {
        send(message)
    }

    fun close() {
        webSocket?.close(1000, null)
    }
}
