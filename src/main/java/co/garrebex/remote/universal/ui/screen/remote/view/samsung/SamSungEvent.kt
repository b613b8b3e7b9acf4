/*
 * Event carrying a new connection flag into the Samsung screen state.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.samsung

sealed class SamSungEvent {
    data class UpdateConnected(
        val isConnected: Boolean
    ): SamSungEvent()
}
