package co.garrebex.remote.universal.ui.screen.discover

import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType

const val ID_NATIVE_ADS = "ML01"

/**
 * Returns false for a null device, because null never equals the non-null type.
 */
fun checkDeviceType(device: Device?, type: DeviceType): Boolean{
    return device?.deviceType == type
}
