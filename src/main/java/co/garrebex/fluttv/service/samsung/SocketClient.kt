/*
 * Websocket connection that reports to a SamsungRepository.SocketListener. A text frame containing
 * the channel-connect marker signals success, and any connection exception is forwarded as an
 * error; all other events are ignored.
 */
package co.garrebex.fluttv.service.samsung

import websocket.SocketConnection
import java.net.URI

internal class SocketClient constructor(
    private val listener: SamsungRepository.SocketListener,
    uri: URI
) : SocketConnection(uri) {
    override fun onOpen() {

    }

    // The TV confirms the channel with a "ms.channel.connect" message.
    override fun onTextReceived(text: String?) {
        // Comparing the safe call with true treats a null frame as no match.
        if (text?.contains("ms.channel.connect") == true) {
            listener.onSuccess()
        }
    }

    override fun onBinaryReceived(data: ByteArray?) {
    }

    override fun onPingReceived(data: ByteArray?) {
    }

    override fun onPongReceived(data: ByteArray?) {
    }

    override fun onException(e: Exception?) {
        listener.onError(e)
    }

    override fun onCloseReceived() {
    }
}
