/*
 * A suspending action that waits and then sends a HOME key-up action through the service's Fire TV
 * remote, if one exists.
 */
package co.garrebex.remote.universal.connectmanager

import co.garrebex.fluttv.service.firetvNewAPI.MLFTVAction
import co.garrebex.fluttv.service.firetvNewAPI.MLFireTVActionKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class ConnectSDKServiceRootFireTVAPI1Finished1(private val service: ConnectSDKService) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Sends HOME one second later on the IO dispatcher
        delay(1000)
        withContext(Dispatchers.IO) {
            // The safe call skips sending when mlFireTVRemote is null at the moment the delay
            // ends.
            service.mlFireTVRemote?.sendAction(MLFTVAction.HOME(MLFireTVActionKey.UP))
        }
    }
}
