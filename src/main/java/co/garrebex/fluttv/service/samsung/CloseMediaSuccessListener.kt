/*
 * Bridges a Connect SDK response callback to an RxJava observable. A successful response completes
 * the emitter and a reported error fails it, each only while the subscriber has not disposed it.
 */
package co.garrebex.fluttv.service.samsung

import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError
import io.reactivex.rxjava3.core.ObservableEmitter

internal class CloseMediaSuccessListener constructor(private val emitter: ObservableEmitter<Any>) :
    ResponseListener<Any?> {

    override fun onSuccess(response: Any?) {
        if (!emitter.isDisposed) {
            emitter.onComplete()
        }
    }

    override fun onError(error: ServiceCommandError?) {
        // A null error is ignored, so the emitter stays open.
        error?.let {
            if (!emitter.isDisposed) {
                emitter.onError(it)
            }
        }
    }
}
