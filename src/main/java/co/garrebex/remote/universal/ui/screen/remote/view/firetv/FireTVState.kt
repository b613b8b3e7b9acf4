/*
 * Immutable Fire TV view state. Both flags start false, so the view begins not loading and not
 * connected.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.firetv

data class FireTVState(
    val isLoading: Boolean = false,
    val isConnected: Boolean = false,
)
