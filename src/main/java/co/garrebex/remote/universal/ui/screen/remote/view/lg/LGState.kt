/*
 * Screen state for the LG remote, with both flags false until a connection event arrives.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.lg

data class LGState(
    val isLoading: Boolean = false,
    val isConnected: Boolean = false
)
