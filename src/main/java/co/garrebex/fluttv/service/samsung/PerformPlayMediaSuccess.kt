/*
 * Action that emits true on the play-media observable, skipped when the emitter is absent or
 * disposed.
 */
package co.garrebex.fluttv.service.samsung

import io.reactivex.rxjava3.core.ObservableEmitter

internal class PerformPlayMediaSuccess constructor(
private val emitter: ObservableEmitter<Any>?) : () -> Unit {
  override fun invoke() {
    if (emitter == null || emitter.isDisposed) {
        return
    }
    emitter.onNext(true)
  }

}
