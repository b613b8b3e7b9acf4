/*
 * Adapts the IMLFireTVResult callback to a Kotlin lambda, swapping the arguments to (isSuccess,
 * result).
 */
package co.garrebex.remote.universal.connectmanager

import co.garrebex.fluttv.service.firetvNewAPI.IMLFireTVResult

class FireTVActionResultAdapter(private val onFinished: (Boolean, String?) -> Unit) : IMLFireTVResult {

    override fun finished(result: String?, isSuccess: Boolean) {
        onFinished.invoke(isSuccess, result)
    }
}
