/*
 * Once the socket reports the channel is ready, sends one emit message asking the host to launch
 * the browser app with the given URL, then closes the socket; on error it logs and closes.
 */
package co.garrebex.fluttv.service.samsung

import android.util.Log
import kotlin.jvm.internal.Ref
import websocket.SocketConnection

internal class BroadcastSocketListener constructor(
    private val socket: Ref.ObjectRef<SocketConnection>,
    private val url: String
) :
    SamsungRepository.SocketListener {

    override fun onSuccess() {
        // The socket comes through a shared reference that may be null, in which case send and
        // close are skipped.
        socket.element?.let {
            it.send(
                "{\"method\":\"ms.channel.emit\"," +
                        "\"params\":{\"event\": \"ed.apps.launch\", \"to\":\"host\", \"data\":" +
                        "{\"appId\":\"org.tizen.browser\",\"action_type\":\"NATIVE_LAUNCH\",\"metaTag\":\"$url\"}}}"
            )
        }
        // Closed right after sending, so each connection carries one launch.
        socket.element?.close()

    }


    override fun onError(e: Exception?) {
        Log.e("SamsungRepository", "connectBroadcast : ${e?.message}", e)
        socket.element?.close()

    }
}
