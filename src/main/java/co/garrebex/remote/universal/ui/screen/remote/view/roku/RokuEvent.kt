/*
 * State-change events, each carrying one flag that the view model copies into the matching
 * RokuState field.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.roku

sealed class RokuEvent {
    data class UpdateDeviceSupport(val isTV: Boolean) : RokuEvent()
    data class UpdateShowDialogSupport(val isShow: Boolean) : RokuEvent()
    data class UpdateConnected(val isConnected: Boolean) : RokuEvent()
}
