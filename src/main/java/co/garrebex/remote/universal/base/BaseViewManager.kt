/*
 * Sends loading and dialog commands to views through a shared flow, launching a separate
 * main-thread coroutine for each emit.
 */
package co.garrebex.remote.universal.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow

class BaseViewManager {

    /**
     * With no replay or buffer, values emitted while nothing collects are dropped, and emit waits
     * until current collectors take the value.
     */
    val baseViewAction: MutableSharedFlow<BaseViewAction> = MutableSharedFlow()

    private val scope = CoroutineScope(Dispatchers.Main)

    fun hideLoading() {
        scope.launch {
            baseViewAction.emit(BaseViewAction.HideLoading)
        }
    }

    fun showDialog(msg: String) {
        scope.launch {
            baseViewAction.emit(BaseViewAction.ShowDialog(msg))
        }
    }

    fun showLoading() {
        scope.launch {
            baseViewAction.emit(BaseViewAction.ShowLoading)
        }
    }
}
