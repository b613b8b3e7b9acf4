/*
 * Closed set of events, each holding one value that matches a RemoteState field by name.
 */
package co.garrebex.remote.universal.ui.screen.remote.viewmodel

import co.garrebex.fluttv.community.Device

sealed class RemoteEvent {
    data class UpdateConnected(val isConnected: Boolean): RemoteEvent()
    /**
     * Null is a valid payload here, meaning no device.
     */
    data class UpdateDeviceConnected(val deviceConnected : Device?): RemoteEvent()
    data class UpdateDeviceSupport(val isTV: Boolean): RemoteEvent()
    data class UpdateShowDialogSupport(val isShow: Boolean): RemoteEvent()
}
