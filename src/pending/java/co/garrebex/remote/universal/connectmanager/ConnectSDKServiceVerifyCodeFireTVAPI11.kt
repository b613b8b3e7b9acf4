/*
 * Handles a code-verification result by passing true and the result to the callback and marking
 * the service CONNECTED. On failure it passes false and null, then sets NOT_CONNECT.
 */
package co.garrebex.remote.universal.connectmanager

import co.garrebex.fluttv.service.firetvNewAPI.IMLFireTVResult
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVStatus

class ConnectSDKServiceVerifyCodeFireTVAPI11(
    private val isSuccess: (Boolean, String?) -> Unit,
    private val service: ConnectSDKService
) : IMLFireTVResult {

    override fun finished(result: String?, resSuccess: Boolean) {
        if (resSuccess) {
            isSuccess.invoke(true, result)
            service.updateServiceState(MLFTVStatus.CONNECTED)
        } else {
            // On failure the result text is dropped and null is passed instead.
            isSuccess.invoke(false, null)
            service.updateServiceState(MLFTVStatus.NOT_CONNECT)
        }
    }
}
