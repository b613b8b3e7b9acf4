/*
 * UI state for the Sony screen; both flags default to false.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.sony

data class SonyState(val isLoading: Boolean = false, val isConnected: Boolean = false)
