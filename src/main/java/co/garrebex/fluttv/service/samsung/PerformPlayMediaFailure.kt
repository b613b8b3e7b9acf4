/*
 * Action that fails the play-media observable with a PlayMediaException, doing nothing when no
 * emitter was given or it is already disposed.
 */
package co.garrebex.fluttv.service.samsung

import co.garrebex.fluttv.error.PlayMediaException
import io.reactivex.rxjava3.core.ObservableEmitter

internal class PerformPlayMediaFailure(private val emitter: ObservableEmitter<Any>?) : () -> Unit {
    override fun invoke() {

        if (emitter == null || emitter.isDisposed) {
            return
        }
        emitter.onError(PlayMediaException())
    }
}
