/*
 * Events the view model posts to itself; UpdateConnected reports connection changes.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.sony

sealed class SonyEvent {
    data class UpdateConnected(val isConnected: Boolean) : SonyEvent()
}
