/*
 * Base for screen view models. Subclasses supply an initial state, handle actions synchronously
 * through postAction, and receive events on the main thread through postEvent. Views collect
 * screen state and a separate loading status as StateFlows.
 */
package co.garrebex.remote.universal.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

private const val SubscriberBufferSize = 64

abstract class BaseViewModel<STATE, EVENT, ACTION> : ViewModel() {
    /**
     * initState() is called while the base class is constructed, so it runs before any subclass
     * property initializers.
     */
    private val _viewState: MutableStateFlow<STATE> = MutableStateFlow(initState())
    private val _viewLoading: MutableStateFlow<ViewLoading> = MutableStateFlow(ViewLoading())

    var viewLoading: StateFlow<ViewLoading> = _viewLoading.asStateFlow()
    val viewState: StateFlow<STATE>
        get() = _viewState

    val baseViewManager = BaseViewManager()

    abstract fun initState(): STATE

    abstract fun processAction(action: ACTION)

    fun postEvent(event: EVENT) {
        // Dispatchers.Main always dispatches, so onEventTriggered runs later and never inline with
        // the caller.
        viewModelScope.launch(Dispatchers.Main) {
            onEventTriggered(event)
        }
    }

    fun hideLoading() {
        _viewLoading.update { it.copy(viewStatus = ViewStatus.Success) }
    }

    fun showLoading() {
        if (_viewLoading.value.viewStatus != ViewStatus.Loading) {
            _viewLoading.update { it.copy(viewStatus = ViewStatus.Loading) }
        }
    }

    abstract fun onEventTriggered(event: EVENT)

    fun setState(state: STATE) {
        // The write runs at once on the main thread but is deferred from other threads, unlike
        // resetState's direct update.
        viewModelScope.launch {
            _viewState.update { state }
        }
    }

    fun resetState() {
        _viewState.update { initState() }
    }

    fun postAction(action: ACTION) {
        processAction(action)
    }

}
