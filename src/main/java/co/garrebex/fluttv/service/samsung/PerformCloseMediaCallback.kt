/*
 * Runs the supplied completion action once the close command answers, on success or failure alike,
 * so the caller continues either way; an error is only printed.
 */
package co.garrebex.fluttv.service.samsung

import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError

internal class PerformCloseMediaCallback constructor(private val onDone: () -> Unit) :
    ResponseListener<Any?> {

    override fun onSuccess(response: Any?) {
        onDone()
    }

    override fun onError(error: ServiceCommandError?) {
        error?.printStackTrace()
        onDone()
    }
}
