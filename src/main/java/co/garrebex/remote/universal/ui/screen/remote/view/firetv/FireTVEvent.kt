/*
 * Holds the single event kind, a connection status change given as a boolean.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.firetv

sealed class FireTVEvent {
    data class UpdateConnected(val isConnected: Boolean) : FireTVEvent()
}
