/*
 * Screen state, where a fresh instance starts with isLoading true and isConnected false.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.samsung

data class SamSungState(
    val isLoading: Boolean = true,
    val isConnected: Boolean = false
)
