/*
 * Sealed set of commands the discover screen can issue: connect, disconnect or swap devices, send
 * or clear a pair code, save a certificate per IP, close dialogs and stop discovery.
 */
package co.garrebex.remote.universal.ui.screen.discover

import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType

sealed class DiscoverAction {
    class ActionConnectDevice(val device: Device) : DiscoverAction()
    object ActionDisconnectDevice : DiscoverAction()
    object ActionDismissDialog : DiscoverAction()
    /**
     * Both fields may be null, and deviceType defaults to null when the caller omits it.
     */
    class ActionSendPairCode(val pairCode: String?, val deviceType: DeviceType? = null) : DiscoverAction()
    object ClearVerifyCode : DiscoverAction()
    object CloseDialog : DiscoverAction()
    data class DisconnectAndConnectDevice(val deviceConnect: Device) : DiscoverAction()
    object PaidCodeErrorAction : DiscoverAction()
    class SaveCertificate(val ip: String, val clientToken: String) : DiscoverAction()
    object StopDiscover : DiscoverAction()
}
