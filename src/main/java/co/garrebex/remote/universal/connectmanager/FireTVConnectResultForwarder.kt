/*
 * A function object that passes each connect result unchanged to the wrapped callback.
 */
package co.garrebex.remote.universal.connectmanager

internal class FireTVConnectResultForwarder(private val onConnect: (Boolean) -> Unit) : (Boolean) -> Unit {

    override fun invoke(isSuccess: Boolean) {
        onConnect(isSuccess)
    }
}
