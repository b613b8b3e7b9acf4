/*
 * Screen state starts loading, disconnected, treated as a TV, with the unsupported dialog hidden.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.roku

data class RokuState(
    val isLoading: Boolean = true,
    val isConnected: Boolean = false,
    val isTV: Boolean = true,
    val isShowDialogSupport: Boolean = false
)
