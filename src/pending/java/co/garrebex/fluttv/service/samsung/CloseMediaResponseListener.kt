/*
 * First stage of closing media. When the preceding command succeeds, closes the repository's
 * current launch session and hands the emitter to CloseMediaSuccessListener; a reported error
 * fails the emitter instead.
 */
package co.garrebex.fluttv.service.samsung

import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError
import io.reactivex.rxjava3.core.ObservableEmitter

internal class CloseMediaResponseListener constructor(
    private val emitter: ObservableEmitter<Any>,
    private val repository: SamsungRepository
) :
    ResponseListener<Any?> {

    override fun onSuccess(response: Any?) {
        // With no launch session held, nothing is closed and the emitter is left untouched here.
        repository.launchSession?.close(CloseMediaSuccessListener(emitter))
    }

    override fun onError(error: ServiceCommandError?) {
        error?.let {
            if (!emitter.isDisposed) {
                emitter.onError(it)
            }
        }
    }
}
