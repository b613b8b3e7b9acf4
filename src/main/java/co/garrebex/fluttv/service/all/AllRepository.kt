/*
 * Finds TV devices on the local network through Connect SDK's DiscoveryManager and turns each into
 * the app's Device record, tagged with a DeviceType. initContext must run first: it initializes
 * the DiscoveryManager once and makes sure an ADB crypto config exists. Each subscription to
 * discover registers service classes on first use, attaches a listener and starts the manager; the
 * listener classifies found devices by service type and manufacturer and emits them, while every
 * valid device also lands in the listDevice list shared with the caller. Removed devices leave
 * that list and their IP address is reported to the manager listener.
 */
package co.garrebex.fluttv.service.all

import android.content.Context
import android.os.Handler
import android.os.Looper
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.getDeviceType
import co.garrebex.fluttv.community.getPort
import co.garrebex.fluttv.community.getServiceClass
import co.garrebex.fluttv.community.isValid
import co.garrebex.fluttv.community.toDTODevice
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.fluttv.service.firetv.AdbUtils
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.discovery.DiscoveryProvider
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.DeviceService
import com.connectsdk.service.RokuService
import com.connectsdk.service.command.ServiceCommandError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import org.json.JSONObject
import java.util.Locale
import timber.log.Timber

/**
 * listDevice is held by reference, so the caller sees every add, remove and clear made here;
 * discover empties it and the discovery listener fills it.
 */
class AllRepository(private val listDevice: MutableList<ConnectableDevice>) {
    /**
     * Only checked against null: once set, later discover calls never register service classes
     * again, whatever map they pass.
     */
    private var currentDeviceType: DeviceType? = null
    /**
     * Makes initContext one-shot, so repeat calls neither re-run DiscoveryManager.init nor start
     * another config-writing thread.
     */
    private var wasInitialized = false

    /**
     * Stays null until setManagerListener is called, and removals are then not reported anywhere.
     */
    private var managerListener: Community.ManagerListener? = null

    private fun checkExistDevice(device: ConnectableDevice): Boolean {
        if (device.getServiceClass() == "DIALService"
            && device.manufacturer != null
        ) {
            if (device.manufacturer
                    .lowercase(Locale.ROOT).contains("vizio")
            ) {
                return true
            }
            if (device.manufacturer
                    .lowercase(Locale.ROOT).contains("google")
            ) {
                return true
            }
        }
        return if (device.getServiceClass() == "DIALService") {
            if (device.manufacturer != null) {
                if (device.manufacturer.lowercase(Locale.ROOT).contains("samsung")) {
                    false
                } else {
                    listDevice.add(device)
                    false
                }
            } else {
                false
            }
        } else {
            listDevice.add(device)
            false
        }
    }

    /**
     * True only for DIAL devices whose lowercased manufacturer contains the SONY tag, e.g. "Sony
     * Corporation" becomes "sony corporation" and matches.
     */
    private fun checkSpecialDevice(device: ConnectableDevice): Boolean {
        return device.getServiceClass() == "DIALService"
                && device.manufacturer != null
                && device.manufacturer.lowercase(Locale.ROOT).contains(DeviceType.SONY.type)
    }

    /**
     * Always tags the result SONY, so it suits only devices that passed checkSpecialDevice;
     * missing manufacturer and model fields become empty strings.
     */
    private fun deviceConverter(device: ConnectableDevice): Device {
        return Device(
            device.id,
            device.friendlyName,
            DeviceType.SONY,
            device.ipAddress,
            device.getPort(),
            device.manufacturer ?: "",
            device.getServiceClass(),
            device.modelNumber ?: "",
            device.modelName ?: "",
            device.toJSONObject()
        )
    }

    /**
     * Registration is posted to the main looper, so it runs after this method returns rather than
     * inline; the type is recorded either way.
     */
    private fun registerDeviceService(deviceType: DeviceType, servicesMap: Map<String, String>) {
        if (currentDeviceType == null) {
            Handler(Looper.getMainLooper()).post {
                registerDeviceServices(servicesMap)
            }
        }
        currentDeviceType = deviceType
    }

    /**
     * Call before discover or stopDiscover, both of which use the DiscoveryManager instance that
     * this initializes with the application context.
     */
    fun initContext(context: Context) {
        if (wasInitialized) return
        // A missing ADB crypto config is written on a background thread to keep file work off the
        // caller's thread; initialization does not wait for it.
        if (AdbUtils.readCryptoConfig(context.filesDir) == null) {
            Thread {
                writeCryptoConfig(context)
            }.start()
        }
        DiscoveryManager.init(context.applicationContext)
        wasInitialized = true
    }

    fun discover(deviceType: DeviceType, servicesMap: Map<String, String>): Observable<Device> {
        // Cleared when discover is called, not when the Observable is subscribed; the returned
        // Observable is cold, so each subscription starts its own discovery with its own listener.
        listDevice.clear()
        return Observable.create { emitter ->
            startDiscovery(this, deviceType, servicesMap, emitter)
        }
    }

    /**
     * Stops the manager but neither completes subscribers nor removes listeners; a listener is
     * only detached when its subscription is disposed.
     */
    fun stopDiscover() {
        DiscoveryManager.getInstance().stop()
    }

    fun setManagerListener(listener: Community.ManagerListener) {
        managerListener = listener
    }

    companion object{
        private fun writeCryptoConfig(context: Context) {
            AdbUtils.writeNewCryptoConfig(context.filesDir)
        }

        /**
         * With an empty map only RokuService over SSDPDiscoveryProvider is registered. Otherwise
         * each key is a class name under com.connectsdk.service and each value one under
         * com.connectsdk.discovery.provider, so {"RokuService": "SSDPDiscoveryProvider"} registers
         * the same pair; a name matching no class makes Class.forName throw
         * ClassNotFoundException.
         */
        private fun registerDeviceServices(servicesMap: Map<String, String>) {
            if (servicesMap.isEmpty()) {
                DiscoveryManager.getInstance()
                    .registerDeviceService(
                        RokuService::class.java,
                        SSDPDiscoveryProvider::class.java
                    )
            } else {
                for ((service, provider) in servicesMap) {
                    DiscoveryManager.getInstance()
                        .registerDeviceService(
                            Class.forName("com.connectsdk.service.$service") as Class<DeviceService?>?,
                            Class.forName("com.connectsdk.discovery.provider.$provider") as Class<DiscoveryProvider?>?
                        )
                }
            }
        }


        private fun startDiscovery(
            repo: AllRepository,
            deviceType: DeviceType,
            servicesMap: Map<String, String>,
            emitter: ObservableEmitter<Device>
        ) {
            // Registers service classes on the first discovery only, as registerDeviceService
            // guards on currentDeviceType.
            repo.registerDeviceService(deviceType, servicesMap)

            val listener = object : DiscoveryManagerListener {
                override fun onDeviceAdded(manager: DiscoveryManager?, device: ConnectableDevice?) {
                    // Timber.tag sets the tag for the next log call only, which is why it is
                    // repeated before each log.
                    Timber.tag("AllRepository")
                    Timber.i(device?.toString())
                    // Devices failing isValid are neither stored nor emitted.
                    if (device != null && device.isValid()) {
                        // Stored before classification, so devices that match no branch below are
                        // still kept in the list even though nothing is emitted for them.
                        repo.listDevice.add(device)
                        // Sony DIAL devices are emitted here in addition to, not instead of, the
                        // classification below.
                        if (repo.checkSpecialDevice(device)) {
                            emitter.onNext(repo.deviceConverter(device))
                        }
                        // The type Connect SDK detected decides first; only other types fall
                        // through to the manufacturer checks, which run in the order LG, Vizio,
                        // Samsung, Amazon, so the first match wins.
                        when (device.getDeviceType()) {
                            DeviceType.CHROMECAST, DeviceType.ROKU -> {
                                emitter.onNext(device.toDTODevice())
                            }
                            DeviceType.FIRETV -> {
                                // A Fire TV found by service type gets the fixed port "8060"
                                // rather than the one from getPort().
                                val firetv = Device(
                                    device.id,
                                    device.friendlyName ?: "Unknown Device",
                                    DeviceType.FIRETV,
                                    device.ipAddress,
                                    "8060",
                                    device.manufacturer ?: "",
                                    device.getServiceClass(),
                                    device.modelNumber ?: "",
                                    device.modelName ?: "",
                                    device.toJSONObject()
                                )
                                emitter.onNext(firetv)
                            }
                            else -> {
                                with(device) {
                                    // Case-insensitive substring match: "LG Electronics"
                                    // uppercases to "LG ELECTRONICS" and matches; devices whose
                                    // type is DLNA are excluded from this branch.
                                    if (manufacturer != null &&
                                        manufacturer.uppercase(Locale.ROOT).contains("LG") &&
                                        device.getDeviceType() != DeviceType.DLNA
                                    ) {
                                        // This device is LG
                                        val lgDevice = Device(
                                            id,
                                            this.friendlyName ?: "Unknown Device",
                                            DeviceType.LG,
                                            this.ipAddress,
                                            "8060",
                                            modelNumber?:"",
                                            this.modelName?:"",
                                            this.toJSONObject()
                                        )
                                        emitter.onNext(lgDevice)
                                    } else if (manufacturer != null &&
                                        manufacturer.uppercase(Locale.ROOT)
                                            .contains("VIZIO") &&
                                        device.getDeviceType() == DeviceType.DIAL
                                    ) {
                                        // This device is Vizio
                                        val vizioDevice = Device(
                                            id,
                                            this.friendlyName ?: "Unknown Device",
                                            DeviceType.VIZIO,
                                            this.ipAddress,
                                            this.getPort(),
                                            this.manufacturer ?: "",
                                            this.getServiceClass(),
                                            this.modelNumber ?: "",
                                            this.modelName ?: "",
                                            this.toJSONObject()
                                        )
                                        // Vizio is only recognised when the device type is DIAL,
                                        // and it keeps the port from getPort().
                                        emitter.onNext(vizioDevice)
                                    } else if ((device.getDeviceType() != DeviceType.DIAL) &&
                                        manufacturer != null &&
                                        manufacturer.lowercase(Locale.ROOT).contains(DeviceType.SAMSUNG.type)
                                    ) {
                                        // This device is Samsung

                                        val samsungDevice = Device(
                                            id,
                                            this.friendlyName ?: "Unknown Device",
                                            DeviceType.SAMSUNG,
                                            this.ipAddress,
                                            "8002",
                                            "",
                                            "",
                                            JSONObject()
                                        )
                                        // Samsung needs a non-DIAL type and is sent with port
                                        // "8002", two empty strings and a new empty JSONObject
                                        // instead of the device's own JSON.
                                        emitter.onNext(samsungDevice)
                                    } else {
                                        // Only Amazon devices seen as DIAL are emitted here, as
                                        // FIRETV with the port from getPort(); anything else stays
                                        // in listDevice without being emitted.
                                        if (manufacturer != null &&
                                            manufacturer.uppercase(Locale.ROOT).contains("AMAZON") &&
                                            device.getDeviceType() == DeviceType.DIAL
                                        ) {
                                            // This device is FireTV
                                            val fireTVDevice = Device(
                                                id,
                                                this.friendlyName ?: "Unknown Device",
                                                DeviceType.FIRETV,
                                                this.ipAddress,
                                                this.getPort(),
                                                this.manufacturer ?: "",
                                                this.getServiceClass(),
                                                this.modelNumber ?: "",
                                                this.modelName ?: "",
                                                this.toJSONObject()
                                            )
                                            emitter.onNext(fireTVDevice)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Updates are only logged; neither the list nor the stream changes.
                override fun onDeviceUpdated(
                    manager: DiscoveryManager?,
                    device: ConnectableDevice?
                ) {
                    Timber.tag("AllRepository")
                    Timber.i(device?.toString())
                }

                override fun onDeviceRemoved(
                    manager: DiscoveryManager?,
                    device: ConnectableDevice?
                ) {
                    Timber.tag("AllRepository")
                    Timber.i(device?.toString())

                    // A null device is ignored; otherwise it leaves the shared list and its IP
                    // address goes to the manager listener, if one is set.
                    device?.let {
                        repo.listDevice.remove(it)
                        repo.managerListener?.notifyRemoteTV(it.ipAddress)
                    }


                }

                override fun onDiscoveryFailed(
                    manager: DiscoveryManager?,
                    error: ServiceCommandError?
                ) {
                    Timber.tag("AllRepository")
                    Timber.e(error?.message)
                    // A null error is only logged. tryOnError ends the stream with the message
                    // wrapped in a plain Exception, and does nothing if the subscription has
                    // already been disposed.
                    error?.let {
                        emitter.tryOnError(Exception(it.message))
                    }
                }
            }
            // The listener is attached before start() so devices found at once are not missed, and
            // setCancellable detaches it when the subscriber disposes.
            DiscoveryManager.getInstance().addListener(listener)
            emitter.setCancellable { DiscoveryManager.getInstance().removeListener(listener) }
            DiscoveryManager.getInstance().start()

        }
    }
}
