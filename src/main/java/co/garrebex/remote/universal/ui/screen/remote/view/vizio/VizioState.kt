/*
 * Screen state, with isConnected false until an UpdateConnected event sets it.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.vizio

data class VizioState(
    val isLoading: Boolean = true,
    val isConnected: Boolean = false
)
