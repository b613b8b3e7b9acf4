package co.garrebex.remote.universal.connectmanager

/**
 * Forwards the connect result unchanged to the caller's callback.
 */
internal class ConnectSDKServiceConnectFireTVAPI1Finished1(private val onConnect: (Boolean) -> Unit) : (Boolean) -> Unit {

    override fun invoke(isSuccess: Boolean) {
        onConnect(isSuccess)
    }
}
