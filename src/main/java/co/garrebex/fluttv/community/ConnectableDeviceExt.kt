@file:JvmName("ConnectableDeviceExt")

package co.garrebex.fluttv.community

import co.garrebex.fluttv.service.DeviceType
import com.connectsdk.device.ConnectableDevice

/**
 * The simple class name of the device's Connect SDK service ("WebOSTVService", "DIALService",
 * ...), or "" when it has none. Discovery gives each ConnectableDevice the one service it was
 * found by, so this names how the device was found.
 */
fun ConnectableDevice.getServiceClass(): String =
    services.firstOrNull()?.javaClass?.simpleName ?: ""

@JvmName("serviceClassOf")
fun getServiceClass(device: ConnectableDevice): String = device.getServiceClass()

val ConnectableDevice.serviceClass: String
    @JvmName("serviceClassProperty")
    get() = getServiceClass()

/**
 * The port of the device's service, as text: the port its discovery reply or description gave
 * (8060 for a Roku found over SSDP, 3000 for webOS ...). "" when the device has no service.
 */
fun ConnectableDevice.getPort(): String {
    val service = services.firstOrNull() ?: return ""
    val port = service.serviceDescription?.port ?: 0
    return if (port > 0) port.toString() else ""
}

@JvmName("portOf")
fun getPort(device: ConnectableDevice): String = device.getPort()

/**
 * The brand type that follows from the device's service alone. Brands found through generic
 * services (DIAL, DLNA) are sorted out later by manufacturer.
 */
fun ConnectableDevice.getDeviceType(): DeviceType = when (getServiceClass()) {
    "RokuService" -> DeviceType.ROKU
    "CastService" -> DeviceType.CHROMECAST
    "FireTVService" -> DeviceType.FIRETV
    "WebOSTVService", "NetcastTVService" -> DeviceType.LG
    "DIALService" -> DeviceType.DIAL
    "DLNAService" -> DeviceType.DLNA
    else -> DeviceType.NONE
}

/**
 * A device is usable when it has an address and a service to talk to it through.
 */
fun ConnectableDevice.isValid(): Boolean =
    !ipAddress.isNullOrBlank() && services.isNotEmpty()

/**
 * Whether a device that is not itself of the brand being discovered may still be shown: it must
 * be usable and found through a service the app knows.
 */
fun ConnectableDevice.shouldPublicDevice(): Boolean =
    isValid() && getDeviceType() != DeviceType.NONE

/**
 * The app's Device for this Connect SDK device, typed by its service.
 */
fun ConnectableDevice.toDTODevice(): Device = Device(
    id ?: "",
    friendlyName ?: "",
    getDeviceType(),
    ipAddress ?: "",
    getPort(),
    manufacturer ?: "",
    getServiceClass(),
    modelNumber ?: "",
    modelName ?: "",
    toJSONObject()
)

/**
 * Whether this Connect SDK device is the one the app's Device stands for: the same address and,
 * when the Device names one, the same service.
 */
fun ConnectableDevice.equalWith(device: Device): Boolean =
    ipAddress == device.address &&
            (device.serviceClass.isEmpty() || getServiceClass() == device.serviceClass)

@JvmName("equalWithDevice")
fun equalWith(connectable: ConnectableDevice, device: Device): Boolean = connectable.equalWith(device)
