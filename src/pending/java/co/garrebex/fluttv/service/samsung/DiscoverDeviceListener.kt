/*
 * Filters Connect SDK discovery events and emits a Device for each one worth showing, while
 * keeping SamsungRepository.listDevice in step with additions and removals. Each added device goes
 * through three checks in order and takes the first that matches; a device matching none is
 * dropped. A discovery failure with an error fails the observable.
 */
package co.garrebex.fluttv.service.samsung

import android.util.Log
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.getDeviceType
import co.garrebex.fluttv.community.getServiceClass
import co.garrebex.fluttv.service.DeviceType
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.service.command.ServiceCommandError
import com.google.android.gms.common.util.Strings
import org.json.JSONObject
import io.reactivex.rxjava3.core.ObservableEmitter
import java.util.Locale

internal class DiscoverDeviceListener constructor(
    private val repository: SamsungRepository,
    private val emitter: ObservableEmitter<Device>
) :
    DiscoveryManagerListener {

    override fun onDeviceAdded(manager: DiscoveryManager?, device: ConnectableDevice?) {
        Log.i("SamsungRepository", "onDeviceAdded: $device")

        device?.let {
            // Branch one: a non-DIAL device whose manufacturer contains "samsung" in any case and
            // which has a non-blank name. For example, manufacturer "Samsung Electronics"
            // lowercases to "samsung electronics" and matches, while a blank manufacturer fails
            // the first blank check.
            if (it.getDeviceType() != DeviceType.DIAL && !Strings.isEmptyOrWhitespace(it.manufacturer)
                && it.manufacturer.lowercase(Locale.ROOT).contains("samsung")
                && !Strings.isEmptyOrWhitespace(it.friendlyName)
            ) {
                // Tracked and emitted as a SAMSUNG device on port 8002, with only id, name and
                // address filled in.
                repository.listDevice.add(it)
                val device = Device(
                    id = it.id,
                    name = it.friendlyName ?: "",
                    deviceType = DeviceType.SAMSUNG,
                    address = it.ipAddress,
                    port = "8002",
                    manufacturer = "",
                    serviceClass = "",
                    modelNumber = "",
                    modelName = "",
                    marshalled = JSONObject()
                )
                emitter.onNext(device)
                return@let
            }
            // Branch two: a device that checkExistDevice accepts is tracked and emitted as NONE on
            // port 8060 with full manufacturer, model and serialized details.
            if (repository.checkExistDevice(it)) {
                repository.listDevice.add(it)
                val device = Device(
                    id = it.id,
                    name = it.friendlyName ?: "",
                    deviceType = DeviceType.NONE,
                    address = it.ipAddress,
                    port = "8060",
                    manufacturer = it.manufacturer ?: "",
                    serviceClass = it.getServiceClass(),
                    modelName = it.modelName ?: "",
                    modelNumber = it.modelNumber ?: "",
                    marshalled = it.toJSONObject()
                )

                emitter.onNext(device)

                return@let
            }
            // Branch three: any other device is emitted the same way unless its service class is
            // DLNAService or DIALService; it is not added to listDevice.
            if (it.getServiceClass() != "DLNAService"
                && it.getServiceClass() != "DIALService"
            ) {
                val device = Device(
                    id = it.id,
                    name = it.friendlyName ?: "",
                    deviceType = DeviceType.NONE,
                    address = it.ipAddress,
                    port = "8060",
                    manufacturer = it.manufacturer ?: "",
                    serviceClass = it.getServiceClass(),
                    modelName = it.modelName ?: "",
                    modelNumber = it.modelNumber ?: "",
                    marshalled = it.toJSONObject()
                )
                // A DLNAService device that missed both earlier branches therefore never reaches
                // this emit.
                emitter.onNext(device)
                return@let
            }
        }
    }

  /**
   * Failure without an error object is only logged and leaves the observable open.
   */
  override fun onDiscoveryFailed(manager: DiscoveryManager?, failure: ServiceCommandError?) {
    Log.e("SamsungRepository", "onDiscoveryFailed: ${failure?.message}")
    failure?.let {
      if (!emitter.isDisposed) {
        emitter.onError(it)
      }
    }
  }

    override fun onDeviceRemoved(manager: DiscoveryManager?, device: ConnectableDevice?) {
        Log.i("SamsungRepository", "onDeviceRemoved: $device")
        device?.let {
            // Removes the device from the tracked list; a device that was never added is simply
            // not found.
            repository.listDevice.remove(it)
        }
    }

    override fun onDeviceUpdated(manager: DiscoveryManager?, device: ConnectableDevice?) {
        Log.i("SamsungRepository", "onDeviceUpdated: $device")
    }


}
