/*
 * Holds one immutable snapshot of the discover screen: found devices, the current, selected and
 * connecting devices, pairing and connection flags, error text and the FIRETV link status. The
 * defaults start the screen loading, with nothing connected.
 */
package co.garrebex.remote.universal.ui.screen.discover

import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVStatus

/**
 * The view model changes it only through copy, so each update alters the named fields and carries
 * the rest over.
 */
data class DiscoverState(
    val isLoading: Boolean = true,
    val listDevices: List<Device> = arrayListOf(),
    val deviceCurrent: Device? = null,
    val isPairRequire: Boolean = false,
    val isConnectSuccess: Boolean = false,
    val verifyCodeLength: Int = 0,
    val connectFail: Boolean = false,
    val isAllowRequireSamSung: Boolean = false,
    val isAllowRequireFireTV: Boolean = false,
    val isWifiDisconnect: Boolean = false,
    val isErrorDialog: Boolean = false,
    val errorMess: String = "",
    val isShowDialogSupport: Boolean = false,
    val mlFireTVState: MLFTVStatus = MLFTVStatus.NOT_CONNECT,
    val isAllow: Boolean = false,
    val selectedDeviceDiscover: Device? = null,
    val connectingDevice: Device? = null
)
