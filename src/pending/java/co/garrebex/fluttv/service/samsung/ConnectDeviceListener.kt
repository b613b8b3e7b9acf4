/*
 * Turns Connect SDK connection events into the result of a single-value connect request. On
 * readiness it records the device in SamsungRepository, sets up its services and emits true; on
 * failure it reports a connection error to the Flutter side and fails the request. Pairing,
 * capability and disconnect events are only logged.
 */
package co.garrebex.fluttv.service.samsung

import android.util.Log
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.getServiceClass
import co.garrebex.fluttv.community.toDTODevice
import co.garrebex.fluttv.error.ConnectFailedException
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.service.DeviceService
import com.connectsdk.service.command.ServiceCommandError
import io.reactivex.rxjava3.core.SingleEmitter

internal class ConnectDeviceListener constructor(
    private val repository: SamsungRepository,
    private val emitter: SingleEmitter<Boolean>
) : ConnectableDeviceListener {

    override fun onDeviceReady(device: ConnectableDevice?) {
        Log.d("SamsungRepository", "connect onDeviceReady: $device")
        // Stored before the null check, so a null device also clears the repository's connected
        // device.
        repository.connectedDevice = device;

        if (device == null) {
            // tryOnError does not throw if the subscriber has already disposed the single.
            emitter.tryOnError(ConnectFailedException())
            return
        }

        // Services are set up before success is emitted, so subscribers see a prepared repository.
        repository.setUpServices(device)


        emitter.onSuccess(true)
    }

    override fun onDeviceDisconnected(device: ConnectableDevice?) {
        Log.i("SamsungRepository", "onDeviceDisconnected: $device")
    }

    override fun onPairingRequired(
        device: ConnectableDevice?,
        service: DeviceService?,
        pairingType: DeviceService.PairingType?
    ) {
        Log.i("SamsungRepository", "onPairingRequired: $device")
    }

    override fun onCapabilityUpdated(
        device: ConnectableDevice?,
        added: List<String?>?,
        removed: List<String?>?
    ) {

        Log.i("SamsungRepository", "onCapabilityUpdated")

    }

    /**
     * Builds a report with category "connect_device_fail", adding the cause and device details
     * only when they are present, then fails the request.
     */
    override fun onConnectionFailed(device: ConnectableDevice?, error: ServiceCommandError?) {
        Log.e("SamsungRepository", "onConnectionFailed: ${error?.message}")
        val connectionError = Community.ConnectionError()
        connectionError.category = "connect_device_fail"
        error?.let {
            connectionError.cause = it.message
        }
        device?.let {
            connectionError.device = it.toDTODevice()
            connectionError.serviceType = it.getServiceClass()
        }
        // Skipped when the repository has no Flutter API.
        repository.flutterApi?.notifyConnectionError(connectionError)

        // tryOnError keeps a second terminal event, such as one after an earlier success, from
        // throwing.
        emitter.tryOnError(ConnectFailedException())

    }

}
