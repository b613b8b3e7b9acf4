/*
 * Carries TV connection changes into the LG view model, which applies them to state.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.lg

sealed class LGEvent {
    data class UpdateConnected(val isConnected: Boolean) : LGEvent()
}
