/*
 * Carries the connection flag that the view model copies into state.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.vizio

sealed class VizioEvent {
    data class UpdateConnected(val isConnected: Boolean) : VizioEvent()
}
