package co.garrebex.fluttv.service.samsung

import reactive.StreamEmitter

internal class PerformPlayMediaSuccess constructor(
private val emitter: StreamEmitter?) : () -> Unit {
  override fun invoke() {
    if (emitter == null || emitter.isDisposed) {
        return
    }
    // Emits true without completing, so the stream stays open.
    emitter.onNext(true)
  }

}
