/*
 * Handles a Fire TV result by reporting success to onConnect first. It then marks the service
 * CONNECTED or, on failure, asks it to show the code.
 */
package co.garrebex.remote.universal.connectmanager

import co.garrebex.fluttv.service.firetvNewAPI.IMLFireTVResult
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVStatus

class ConnectSDKServiceGetAppsFireTV2(
    private val onConnect: (Boolean) -> Unit,
    private val service: ConnectSDKService
) : IMLFireTVResult {

    override fun finished(result: String?, isSuccess: Boolean) {
        onConnect(isSuccess)
        if (isSuccess) {
            service.updateServiceState(MLFTVStatus.CONNECTED)
        } else {
            service.showCode()
        }
    }
}
