/*
 * Sealed set of updates for the discover screen, each carrying one new value: the discovered
 * devices, the current device, connect success, failure or error text, per-brand pairing flags,
 * pair code length, wifi loss and dialog visibility, while ClearListDiscover carries none.
 */
package co.garrebex.remote.universal.ui.screen.discover

import co.garrebex.fluttv.community.Device

sealed class DiscoverEvent {
    object ClearListDiscover : DiscoverEvent()
    class UpdateAllowRequireFireTV(val isAllowRequireFireTV: Boolean) : DiscoverEvent()
    class UpdateAllowRequireSamSung(val isAllowRequireSamSung: Boolean) : DiscoverEvent()
    class UpdateConnectError(val errorMess: String, val isErrorDialog: Boolean) : DiscoverEvent()
    class UpdateConnectFail(val connectFail: Boolean) : DiscoverEvent()
    class UpdateConnectSuccess(val isConnectSuccess: Boolean) : DiscoverEvent()
    /**
     * The device is nullable, so this event can also report that no device is current.
     */
    class UpdateDeviceConnectedCurrent(val device: Device?) : DiscoverEvent()
    class UpdateDeviceDiscover(val devices: List<Device>) : DiscoverEvent()
    /**
     * As a data class, two UpdateIsAllow events with the same flag compare equal, unlike the plain
     * classes here.
     */
    data class UpdateIsAllow(val isAllow: Boolean) : DiscoverEvent()
    class UpdatePairCodeLength(val pairCodeLength: Int) : DiscoverEvent()
    class UpdatePairRequireLG(val isPairRequire: Boolean) : DiscoverEvent()
    data class UpdateShowDialogSupport(val isShow: Boolean) : DiscoverEvent()
    class UpdateWifiDisconnect(val isWifiDisconnect: Boolean) : DiscoverEvent()
}
