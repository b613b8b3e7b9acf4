/*
 * Wraps the Connect SDK to discover, connect to and control webOS televisions, and hands results
 * to the app as RxJava streams and callbacks. discover registers device services on the shared
 * DiscoveryManager and fills the caller's device list. connect finds or rebuilds a
 * ConnectableDevice and connects with PIN pairing, which sendPairKey completes. setUpServices then
 * caches the device's capability objects, and the command, playback, channel, volume and text
 * methods all go through those objects. Play-state events from the TV drive a one-second position
 * poll, and state and progress go to flutterApi and managerListener. initContext initializes the
 * DiscoveryManager singleton that the discovery methods rely on.
 */
package co.garrebex.fluttv.service.lg

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import co.garrebex.fluttv.community.Channel
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.serviceClass
import co.garrebex.fluttv.community.shouldPublicDevice
import co.garrebex.fluttv.community.toDTODevice
import co.garrebex.fluttv.error.ChannelListException
import co.garrebex.fluttv.error.ChannelOpenException
import co.garrebex.fluttv.error.ConnectFailedException
import co.garrebex.fluttv.error.DeviceDisconnectedException
import co.garrebex.fluttv.error.DeviceNotFoundException
import co.garrebex.fluttv.error.PlayMediaException
import co.garrebex.fluttv.service.DeviceType
import com.connectsdk.core.AppInfo
import com.connectsdk.core.MediaInfo
import com.connectsdk.core.TextInputStatusInfo
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.discovery.DiscoveryProvider
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.DeviceService
import com.connectsdk.service.WebOSTVService
import com.connectsdk.service.capability.KeyControl
import com.connectsdk.service.capability.Launcher
import com.connectsdk.service.capability.MediaControl
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.capability.PowerControl
import com.connectsdk.service.capability.TVControl
import com.connectsdk.service.capability.TextInputControl
import com.connectsdk.service.capability.VolumeControl
import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.sessions.LaunchSession
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import org.json.JSONException
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import timber.log.Timber

/**
 * deviceEmitter receives connection events from localConnectListener. listDevice is owned by the
 * caller and shared: discover appends to it and removes from it, and connect reads it, or seeds it
 * when it is empty.
 */
class LGRepository(
    private val deviceEmitter: ObservableEmitter<Pair<Device, Throwable?>>, private val listDevice: MutableList<ConnectableDevice>
) {
    /**
     * Guards initContext so that DiscoveryManager.init runs at most once per repository instance.
     */
    private var wasInitialized: Boolean = false

    /**
     * The device that connect is pairing with. sendPairKey sends the PIN here, and the value stays
     * until the next connect that reaches the pairing branch.
     */
    private var connectingDevice: ConnectableDevice? = null
    /**
     * Set when a connect succeeds. disconnect, the position poll, the browser methods and every
     * error report read the current device from here.
     */
    private var connectedDevice: ConnectableDevice? = null

    /**
     * These capability handles are filled by setUpServices and are null when the device lacks the
     * capability. Every call through them uses ?. so a missing capability makes that call do
     * nothing. deviceMediaControl is also replaced by the media control of each successful
     * playMedia.
     */
    private var devicePowerControl: PowerControl? = null
    private var deviceMediaControl: MediaControl? = null
    private var deviceMediaPlayer: MediaPlayer? = null
    private var deviceKeyControl: KeyControl? = null
    private var deviceVolumeControl: VolumeControl? = null
    private var deviceLauncher: Launcher? = null
    private var deviceTextInputControl: TextInputControl? = null
    private var deviceTVControl: TVControl? = null
    /**
     * Session of the last media or browser launch. performCloseMedia, closeMedia and stopBroadcast
     * close it, and a null session makes them send HOME or BACK keys instead.
     */
    private var launchSession: LaunchSession? = null

    /**
     * Holds the LaunchSession of the last app started by openChannel, whatever its id. It is
     * closed only before relaunching the voice app.
     */
    private var searchSession: LaunchSession? = null

    /**
     * Once this is non-null, registerDeviceService skips all registration, so device services are
     * registered on the DiscoveryManager only by the first call.
     */
    private var currentDeviceType: DeviceType? = null

    private var flutterApi: Community.Api? = null
    /**
     * The value passed to setMute on the next MUTE command, so it is the opposite of the TV's mute
     * state. Example: the TV is unmuted, so getMute gives false and this becomes true; MUTE then
     * sends setMute(true), and on success this flips to false.
     */
    private var isMute = true
    private var isPlaying = true

    private var managerListener: Community.ManagerListener? = null

    /**
     * Media duration in milliseconds from durationListener, with -1 meaning not yet known. It is
     * reset on every successful playMedia and sent with each polled position.
     */
    private var totalMilliSeconds: Long = -1

    /**
     * Reported through managerListener.notifyPairRequire when the TV asks for a PIN.
     */
    private var pairCodeLength = 8

    /**
     * Period of the position poll in startUpdating, in milliseconds.
     */
    private val REFRESH_INTERVAL_MS = 1000
    /**
     * At most one timer runs at a time, because startUpdating cancels any previous timer before
     * creating a new one.
     */
    private var refreshTimer: Timer? = null
    /**
     * Last play state reported by the TV. playPause uses it to choose between pause and play.
     */
    private var mPlayState: MediaControl.PlayStateStatus = MediaControl.PlayStateStatus.Idle

    /**
     * Listener that connect attaches to every device it connects. It turns ready and disconnected
     * events into Device pairs on deviceEmitter, with a null error or a
     * DeviceDisconnectedException. The pairing, capability and failure callbacks are handled by
     * the per-call listener in connect, so here they are empty.
     */
    private val localConnectListener = object : ConnectableDeviceListener {
        override fun onDeviceReady(device: ConnectableDevice?) {
            device?.let {
                // The Device is built straight from the ConnectableDevice, with type LG and the
                // fixed port string, whatever the manufacturer. Missing model fields become empty
                // strings.
                getDeviceEmitter().onNext(
                    Pair(
                        Device(
                            it.id,
                            it.friendlyName,
                            DeviceType.LG,
                            it.ipAddress,
                            "8060",
                            it.modelNumber ?: "",
                            it.modelName ?: "",
                            it.toJSONObject()
                        ),
                        null
                    )
                )
            }

        }

        // Same shape as onDeviceReady, but the pair carries DeviceDisconnectedException, so
        // subscribers can tell a drop from a ready event.
        override fun onDeviceDisconnected(device: ConnectableDevice?) {
            device?.let {
                getDeviceEmitter().onNext(
                    Pair(
                        Device(
                            it.id,
                            it.friendlyName,
                            DeviceType.LG,
                            it.ipAddress,
                            "8060",
                            it.modelNumber ?: "",
                            it.modelName ?: "",
                            it.toJSONObject()
                        ),
                        DeviceDisconnectedException()
                    )
                )
            }
        }

        override fun onPairingRequired(
            device: ConnectableDevice?,
            service: DeviceService?,
            pairingType: DeviceService.PairingType?
        ) {
        }

        override fun onCapabilityUpdated(
            device: ConnectableDevice?,
            added: List<String>?,
            removed: List<String>?
        ) {
        }

        override fun onConnectionFailed(device: ConnectableDevice?, error: ServiceCommandError?) {

        }
    }

   /**
    * Subscribed in playMedia's success callback. Every state change the TV reports is forwarded to
    * both listeners, and the change also starts or stops the position poll.
    */
   private val playStateListener = object : MediaControl.PlayStateListener {
            override fun onSuccess(playState: MediaControl.PlayStateStatus?) {
                Timber.tag("LGRepository")
                Timber.d(playState?.toString())
                playState?.let { status ->
                    mPlayState = status
                    val stateInfo = Community.StateInfo()
                    // Buffering counts as playing, and only Finished sets isFinish. Idle, Paused
                    // and the other states report both flags as false.
                    stateInfo.isPlaying =
                        status == MediaControl.PlayStateStatus.Playing || status == MediaControl.PlayStateStatus.Buffering
                    stateInfo.isFinish = status == MediaControl.PlayStateStatus.Finished
                    //You can listen for when the media playback state has changed.
                    flutterApi?.notifyMediaPlayState(stateInfo)
                    managerListener?.notifyMediaPlayState(stateInfo)
                    // Playing restarts the poll. It also asks for the duration, but only when the
                    // device reports the Duration capability, so otherwise totalMilliSeconds stays
                    // -1.
                    when (status) {
                        MediaControl.PlayStateStatus.Playing -> {
                            startUpdating()
                            if (deviceMediaControl != null && connectedDevice?.hasCapability(
                                    MediaControl.Duration
                                ) == true
                            ) {
                                deviceMediaControl?.getDuration(durationListener)
                            }
                        }

                        MediaControl.PlayStateStatus.Paused -> stopUpdating()
                        // Finished stops the poll and then, after a one-second sleep on the
                        // callback's thread, sends a SeekingInfo with both position and duration
                        // set to -1.
                        MediaControl.PlayStateStatus.Finished -> {
                            stopUpdating()
                            val info = Community.SeekingInfo()
                            info.totalMilliSeconds = -1
                            info.position = -1
                            Thread.sleep(1000)
                            flutterApi?.notifyMediaSeeking(info)
                            managerListener?.notifyMediaSeeking(info)
                        }

                        else -> stopUpdating()
                    }
                }
            }

            override fun onError(error: ServiceCommandError?) {
                Timber.tag("LGRepository")
                Timber.e(error?.toString())
            }
        }

    /**
     * Stores the reported duration for the poll to send. A null duration leaves the previous
     * value, which is -1 after a new playMedia.
     */
    private val durationListener = object : MediaControl.DurationListener {
        override fun onSuccess(duration: Long?) {
            Timber.tag("LGRepository")
            Timber.d(duration.toString())
            duration?.let { totalMilliSeconds = it }
        }

        override fun onError(error: ServiceCommandError?) {
            Timber.tag("LGRepository")
            Timber.e(error?.toString())
        }
    }

    /**
     * Safe to call repeatedly. Only the first call initializes the DiscoveryManager, and it uses
     * the application context so no Activity is held.
     */
    fun initContext(context: Context) {
        if (wasInitialized) {
            return
        }
        DiscoveryManager.init(context.applicationContext)
        wasInitialized = true
    }

    /**
     * Each subscription registers device services, adds its own DiscoveryManager listener and
     * starts discovery. It emits Device values and only ends on a discovery error. Disposing
     * removes the listener but leaves discovery running; onDestroy stops it.
     */
    fun discover(
        deviceType: DeviceType, servicesMap: Map<String, String>
    ): Observable<Any> = Observable.create<Any> { emitter ->
        registerDeviceService(deviceType, servicesMap)
        val listener = object : DiscoveryManagerListener {
            override fun onDeviceAdded(manager: DiscoveryManager?, device: ConnectableDevice?) {
                Log.d("LGRepository", "onDeviceAdded: ${device?.toString()}")
                device?.let {
                    // An LG webOS device is stored in listDevice and emitted with type LG. A
                    // non-LG device that shouldPublicDevice accepts is emitted only if an earlier
                    // stored device at the same IP address was LG. Example: a second service entry
                    // for an already found LG television.
                    if (isLGDevice(it)) {
                        listDevice.add(it)
                        emitter.onNext(deviceConverter(it))
                    } else if (it.shouldPublicDevice()) {
                        listDevice.find { device -> device.ipAddress == it.ipAddress }?.apply {
                            if (isLGDevice(this)) {
                                emitter.onNext(deviceConverter(it))
                            }
                        }
                    }
                }
            }

            override fun onDeviceUpdated(manager: DiscoveryManager?, device: ConnectableDevice?) {
                Timber.tag("LGRepository")
                Timber.i(device?.toString())
            }

            // Removal uses ConnectableDevice equality, so only an entry equal to the removed
            // device leaves listDevice.
            override fun onDeviceRemoved(manager: DiscoveryManager?, device: ConnectableDevice?) {
                Timber.tag("LGRepository")
                Timber.i(device?.toString())
                device?.let {
                    listDevice.remove(it)
                }
            }

            // A null error is ignored, and the disposed check avoids signalling an error on a
            // stream that nobody observes any more.
            override fun onDiscoveryFailed(manager: DiscoveryManager?, error: ServiceCommandError?) {
                Timber.tag("LGRepository")
                Timber.e(error?.toString())
                error?.let {
                    if (!emitter.isDisposed) {
                        emitter.onError(it)
                    }
                }
            }
        }
        DiscoveryManager.getInstance().addListener(listener)
        // Ties the listener's lifetime to the subscription, so a disposed subscriber stops
        // receiving device events.
        emitter.setCancellable { DiscoveryManager.getInstance().removeListener(listener) }
        DiscoveryManager.getInstance().start()
    }

    fun getDeviceEmitter(): ObservableEmitter<Pair<Device, Throwable?>> {
        return deviceEmitter
    }

    /**
     * Stops the shared DiscoveryManager for every discover subscription at once.
     */
    fun onDestroy() {
        DiscoveryManager.getInstance().stop()
    }

    /**
     * LG devices get their type forced to LG. All others keep the type that toDTODevice assigns.
     */
    private fun deviceConverter(device: ConnectableDevice): Device {
        return if (isLGDevice(device)) {
            device.toDTODevice().copy(deviceType = DeviceType.LG)
        } else {
            device.toDTODevice()
        }
    }

    /**
     * Both conditions must hold: the service class is exactly "WebOSTVService", and the
     * manufacturer starts with "lg" ignoring case. Example: "LG Electronics" gives true, while a
     * null manufacturer or "Samsung" gives false.
     */
    private fun isLGDevice(device: ConnectableDevice): Boolean {
        if (device.serviceClass == "WebOSTVService" && device.manufacturer != null) {
            val manufacturer = device.manufacturer
            if (manufacturer.lowercase(Locale.ROOT).startsWith("lg")) {
                return true
            }
        }
        return false
    }

    // Builds a ConnectableDevice from the stored device data
    private fun deviceToConnectable(device: Device): ConnectableDevice {
        val connectable = ConnectableDevice()
        try {
            // If the stored JSON has no "description" object, optJSONObject returns null and the
            // call on it throws. The catch then uses "webOS TV". A description without "serviceId"
            // gives an empty string instead.
            connectable.setServiceId(device.marshalled.optJSONObject("description").optString("serviceId"))
        } catch (e: Exception) {
            connectable.setServiceId("webOS TV")
        }
        connectable.setId(device.id)
        connectable.setManufacturer(device.manufacturer)
        connectable.setModelNumber(device.modelNumber)
        connectable.setModelName(device.modelName)
        connectable.setIpAddress(device.address)
        connectable.setFriendlyName(device.name)
        return connectable
    }

    /**
     * Registers services only on the first call for this instance, because the field is checked
     * before being set. For LG with a non-empty map, each entry names classes by reflection:
     * "WebOSTVService" to "SSDPDiscoveryProvider" loads com.connectsdk.service.WebOSTVService with
     * com.connectsdk.discovery.provider.SSDPDiscoveryProvider. A name that does not resolve throws
     * ClassNotFoundException, and that propagates to the caller.
     */
    private fun registerDeviceService(
        currentDeviceType: DeviceType,
        map: Map<String, String>
    ) {

        if (this.currentDeviceType == null) {
            when (currentDeviceType) {
                DeviceType.LG -> {
                    DiscoveryManager.getInstance().pairingLevel = DiscoveryManager.PairingLevel.ON
                    if (map.isEmpty()) {
                        DiscoveryManager.getInstance().registerDeviceService(
                            WebOSTVService::class.java,
                            SSDPDiscoveryProvider::class.java
                        )
                    } else {
                        map.forEach {
                            @Suppress("UNCHECKED_CAST")
                            DiscoveryManager.getInstance().registerDeviceService(
                                Class.forName("com.connectsdk.service." + it.key) as Class<out DeviceService>,
                                Class.forName("com.connectsdk.discovery.provider." + it.value) as Class<out DiscoveryProvider>
                            )
                        }
                    }
                }
                else -> {
                    // For any type other than LG, the SDK's full default set of device services is
                    // registered instead of a chosen subset.
                    DiscoveryManager.getInstance().pairingLevel = DiscoveryManager.PairingLevel.ON
                    DiscoveryManager.getInstance().registerDefaultDeviceTypes()
                }
            }
        }
        // Set after the block, even when registration was skipped, so the field holds the latest
        // requested type.
        this.currentDeviceType = currentDeviceType
    }

    /**
     * Called once a device is connected. It caches every capability object and then asks the TV
     * for its current volume and mute state, which it reports or stores asynchronously.
     */
    fun setUpServices(device: ConnectableDevice) {
        deviceTVControl = device.getCapability(TVControl::class.java)
        devicePowerControl = device.getCapability(PowerControl::class.java)
        deviceKeyControl = device.getCapability(KeyControl::class.java)
        deviceVolumeControl = device.getCapability(VolumeControl::class.java)
        deviceVolumeControl?.let {
            it.getVolume(object : VolumeControl.VolumeListener {
                override fun onSuccess(volume: Float?) {
                    volume?.let {
                        // The volume notification is posted to the main looper before either
                        // listener is called, wherever the SDK delivers the callback.
                        Handler(Looper.getMainLooper()).post {
                            val info = Community.VolumeInfo()
                            info.volume = it.toDouble()
                            flutterApi?.notifyVolumeState(info)
                            managerListener?.notifyVolumeState(info)
                        }

                    }
                }

                override fun onError(error: ServiceCommandError?) {

                }
            })
        }
        deviceLauncher = device.getCapability(Launcher::class.java)
        deviceMediaControl = device.getCapability(MediaControl::class.java)
        deviceMediaPlayer = device.getCapability(MediaPlayer::class.java)
        deviceTextInputControl = device.getCapability(TextInputControl::class.java)

        deviceVolumeControl?.getMute(object : VolumeControl.MuteListener {
            override fun onSuccess(result: Boolean?) {
                // Stores the inverse of the TV's mute state, so that the next MUTE command toggles
                // it. A null result leaves isMute unchanged.
                result?.let { isMute = !it }
            }

            override fun onError(error: ServiceCommandError?) {
            }

        })
    }

    /**
     * Replaces any running timer, then polls right away and once per REFRESH_INTERVAL_MS on the
     * Timer's own thread. Each tick asks for the position only when a media control and a
     * connected device exist and the device has the Position capability. Each result is sent with
     * the current totalMilliSeconds.
     */
    private fun startUpdating() {
        refreshTimer?.apply {
            cancel()
            refreshTimer = null
        }
        refreshTimer = Timer()
        refreshTimer!!.schedule(object : TimerTask() {
            override fun run() {
                Log.d("LG", "Updating information")
                if (deviceMediaControl == null || connectedDevice == null) {
                    return
                }
                if (connectedDevice!!.hasCapability(MediaControl.Position)) {
                    deviceMediaControl?.getPosition(object : MediaControl.PositionListener {
                        override fun onSuccess(positionInMillis: Long?) {
                            Timber.tag("LGRepository")
                            Timber.d(positionInMillis.toString())
                            val info = Community.SeekingInfo()
                            info.totalMilliSeconds = totalMilliSeconds
                            info.position = positionInMillis
                            flutterApi?.notifyMediaSeeking(info)
                            managerListener?.notifyMediaSeeking(info)
                        }

                        override fun onError(error: ServiceCommandError?) {
                            Timber.tag("LGRepository")
                            Timber.e(error?.toString())
                        }
                    })
                }
            }
        }, 0, REFRESH_INTERVAL_MS.toLong())
    }

    /**
     * Cancels and drops the timer. Calling it again, or with no timer running, does nothing.
     */
    private fun stopUpdating() {
        if (refreshTimer == null) return
        refreshTimer!!.cancel()
        refreshTimer = null
    }

    fun pair(device: Device): Observable<Any> {
        return Observable.create<Any> { emitter ->

        }
    }

    /**
     * The Single succeeds with true once the device is ready, or at once if it is already
     * connected. It fails when onDeviceReady gets null or the device disconnects before that. The
     * device is taken from listDevice by IP address; when the list is empty, it is rebuilt from
     * the stored Device data.
     */
    fun connect(device: Device): Single<Boolean>  {
        Timber.tag("LGRepository")
        Timber.d(device.toString())
        return Single.create<Boolean>({ emitter ->
            Timber.tag("LGRepository")
            Timber.d("connect started")
            var connectable = ConnectableDevice()
            // With no discovered devices, the device is rebuilt from the marshalled JSON. Its
            // service comes from DeviceService.getService, and registerDeviceService applies the
            // webOS-over-SSDP map only if nothing was registered before.
            if (listDevice.isEmpty()) {
                connectable = deviceToConnectable(device)
                listDevice.add(connectable)
                val filter = Community.DeviceFilter(
                    DeviceType.ALL.type,
                    mapOf("WebOSTVService" to "SSDPDiscoveryProvider")
                )
                registerDeviceService(
                    device.deviceType,
                    filter.services
                )
                ConnectableDevice(device.marshalled)
                connectable.addService(
                    DeviceService.getService(
                        device.marshalled
                    )
                )

                Timber.tag("LGRepository")
                Timber.d(connectable.toString())

            } else {
                // The last entry matching both the IP address and the webOS service class wins.
                // Entries of other service classes at the same address are ignored.
                listDevice.forEach {
                    if (it.ipAddress == device.address && it.serviceClass == "WebOSTVService") {
                        Timber.tag("LGRepository")
                        Timber.d(it.toString())
                        connectable = it
                    }
                }
            }

            // Switching to a different address disconnects the old device. Its listeners are
            // removed first, so that disconnect reaches none of the old listeners, including
            // localConnectListener.
            if (connectedDevice != null && connectedDevice!!.ipAddress != device.address) {
                for (connectableDeviceListener in connectedDevice!!.listeners) {
                    connectedDevice?.removeListener(connectableDeviceListener)
                }
                connectedDevice!!.disconnect()
            }

            // An already connected device skips pairing: the services are set up and the Single
            // succeeds at once.
            if (connectable.isConnected) {
                connectedDevice = connectable
                setUpServices(connectable)
                emitter.onSuccess(true)
            } else {
                // PIN pairing is requested. Listeners left by earlier connect calls are removed,
                // so their finished emitters get no new events, and then the shared and per-call
                // listeners are attached.
                connectable.pairingType = DeviceService.PairingType.PIN_CODE
                connectingDevice = connectable
                for (connectableDeviceListener in connectable.listeners) {
                    connectable.removeListener(connectableDeviceListener)
                }
                connectable.addListener(localConnectListener)
                connectable.addListener(object : ConnectableDeviceListener {
                    override fun onPairingRequired(
                        device: ConnectableDevice?,
                        service: DeviceService?,
                        pairingType: DeviceService.PairingType?
                    ) {
                        Log.i(
                            "LGRepository",
                            "onPairingRequired: " + device?.toString() + ", pairingType: " + pairingType + ", flutterApi not null: " + (flutterApi != null)
                        )

                        // Only a PIN_CODE request is passed to managerListener. The PIN the user
                        // enters must come back through sendPairKey, which targets
                        // connectingDevice.
                        if (pairingType == DeviceService.PairingType.PIN_CODE) {
                            val pairingInfo = Community.ApiResult()
                            pairingInfo.success = true
                            managerListener?.notifyPairRequire(pairCodeLength)
                        }
                    }

                    // Reports the failure only through flutterApi with category
                    // "connect_device_fail". The emitter is not signalled here.
                    override fun onConnectionFailed(
                        device: ConnectableDevice?,
                        error: ServiceCommandError?
                    ) {
                        Timber.tag("LGRepository")
                        Timber.e(error?.toString())
                        val errorConnection = Community.ConnectionError()
                        errorConnection.category = "connect_device_fail"
                        error?.let { errorConnection.cause = it.message }
                        device?.let {
                            errorConnection.device = it.toDTODevice()
                            errorConnection.serviceType = it.serviceClass
                        }
                        flutterApi?.notifyConnectionError(errorConnection)
                    }

                    // Sets connectedDevice before the null check, so a null device also clears it.
                    override fun onDeviceReady(device: ConnectableDevice?) {
                        Timber.tag("LGRepository")
                        Timber.d(device?.toString())
                        connectedDevice = device
                        if (device == null) {
                            emitter.onError(ConnectFailedException())
                            return
                        }
                        setUpServices(device)
                        emitter.onSuccess(true)
                    }

                    // After onSuccess the Single emitter reports itself disposed, so a disconnect
                    // after a successful connect raises no error here; only localConnectListener
                    // reports it.
                    override fun onDeviceDisconnected(device: ConnectableDevice?) {
                        Timber.tag("LGRepository")
                        Timber.i(device?.toString())
                        if (!emitter.isDisposed) {
                            Timber.tag("LGRepository")
                            Timber.e("device disconnected")
                            emitter.onError(DeviceDisconnectedException())
                        }
                    }

                    override fun onCapabilityUpdated(
                        device: ConnectableDevice?,
                        added: List<String>?,
                        removed: List<String>?
                    ) {
                        Timber.tag("LGRepository")
                        Timber.i("capability updated")
                    }
                })
                // Connecting is asynchronous, so the Single finishes from the listener callbacks
                // above and not from this method.
                connectable.connect()
                Timber.tag("LGRepository")
                Timber.d("connecting")
            }
        })
    }

    /**
     * Only the currently connected device can be disconnected, matched by IP address. Its
     * listeners are removed first so no disconnect event is emitted. Any other address, or no
     * connection at all, fails with DeviceNotFoundException.
     */
    fun disconnect(device: Device): Single<Boolean> {
        return Single.create<Boolean>({ emitter ->
            if (connectedDevice != null) {
                if (connectedDevice!!.ipAddress == device.address) {
                    for (connectableDeviceListener in connectedDevice!!.listeners) {
                        connectedDevice?.removeListener(connectableDeviceListener)
                    }
                    connectedDevice!!.disconnect()
                    emitter.onSuccess(true)
                    return@create
                }
            }
            emitter.onError(DeviceNotFoundException("no such device: ${device.address}"))
        })
    }

    /**
     * Asks the launcher for the installed apps on each subscription. It emits a single list of
     * Channel values and then completes; a null or empty app list yields an empty list.
     */
    fun listChannel(): Observable<Any> {
        Timber.tag("LGRepository")
        Timber.d("listChannel")
        return Observable.create<Any> { emitter ->

            Timber.tag("LGRepository")
            Timber.d("getAppList")
            deviceLauncher?.getAppList(object : Launcher.AppListListener {

                override fun onSuccess(apps: MutableList<AppInfo>?) {
                    Timber.tag("LGRepository")
                    Timber.d(apps?.toString())
                    if (apps == null || apps.isEmpty()) {
                        emitter.onNext(kotlin.collections.listOf<Channel>())
                        emitter.onComplete()
                        return
                    }

                    val list = mutableListOf<Channel>()
                    // Apps without raw JSON are skipped. getString throws when "icon" is also
                    // missing, and the catch then drops just that app instead of failing the whole
                    // list.
                    apps.forEach { appInfo ->
                        if (appInfo.rawData != null) {
                            try {
                                Timber.tag("LGRepository")
                                Timber.d(appInfo.toString())
                                // optString returns an empty string for a missing key, which
                                // triggers the fallback below.
                                val icon:String = appInfo.rawData.optString("largeIcon")
                                // An empty or missing largeIcon falls back to the "icon" field.
                                list.add(Channel(appInfo.id, appInfo.name, if (icon.isEmpty()) {appInfo.rawData.getString("icon")} else {icon}))
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    emitter.onNext(list)
                    emitter.onComplete()
                }

                // Launcher errors are logged and replaced by ChannelListException, unless the
                // subscriber has already gone.
                override fun onError(error: ServiceCommandError?) {
                    Timber.tag("LGRepository")
                    Timber.e(error?.toString())
                    if (!emitter.isDisposed) {
                        emitter.onError(ChannelListException())
                    }
                }


            })
        }
    }

    /**
     * Launches the app with the given id and completes without emitting items. A launch error is
     * reported to flutterApi and the stream fails with ChannelOpenException.
     */
    fun openChannel(channelID: String): Observable<Any> {
        return Observable.create<Any> { emitter ->
            if (channelID == "com.webos.app.voice" && searchSession != null) {
                searchSession?.close(object : ResponseListener<Any> {
                    override fun onSuccess(`object`: Any?) {
                        Timber.tag("LGRepository")
                        Timber.i("search session closed")
                    }

                    override fun onError(error: ServiceCommandError?) {
                        Timber.tag("LGRepository")
                        Timber.e(error?.toString())
                    }
                })
                searchSession = null
                Thread.sleep(500)
            }

            deviceLauncher?.launchApp(channelID, object : Launcher.AppLaunchListener {
                override fun onSuccess(`object`: LaunchSession?) {
                    // Every successful launch replaces searchSession, whichever app it started.
                    searchSession = `object`
                    emitter.onComplete()
                }

                override fun onError(error: ServiceCommandError?) {
                    Timber.tag("LGRepository")
                    Timber.e(error?.toString())
                    val info = Community.ConnectionError()
                    info.category = "open_channel_fail"
                    error?.let { info.cause = it.message }
                    if (connectedDevice != null) {
                        info.device = connectedDevice!!.toDTODevice()
                        info.serviceType = connectedDevice!!.serviceClass
                    }
                    flutterApi?.notifyConnectionError(info)
                    if (!emitter.isDisposed) {
                        emitter.onError(ChannelOpenException())
                    }
                }
            })
        }
    }

    /**
     * stopUpdating runs when playMedia is called, not on subscribe. A null inPlaylist is treated
     * like false, so the current media is closed first. The stream emits true once the TV starts
     * playback, then completes, and fails with PlayMediaException on error.
     */
    fun playMedia(
        url: String,
        mimeType: String,
        title: String,
        description: String,
        icon: String,
        loop: Boolean,
        inPlaylist: Boolean? = false
    ): Observable<Any> {
        stopUpdating()
        return Observable.create<Any> { emitter ->
            if (inPlaylist == null || !inPlaylist) {
                performCloseMedia()
                //Not in Playlist action needs to wait for closing media
                Thread.sleep(500)
            }

            val mediaInfo = MediaInfo.Builder(url, mimeType).setTitle(title)
                .setDescription(description).setIcon(icon).build()
            deviceMediaPlayer?.playMedia(
                mediaInfo,
                loop,
                object : MediaPlayer.LaunchListener {
                    // On success the duration is reset and the new session is kept for closing.
                    // The launch's own media control replaces the cached one, and subscribing
                    // playStateListener is what later starts the position poll.
                    override fun onSuccess(obj: MediaPlayer.MediaLaunchObject?) {
                        totalMilliSeconds = -1
                        launchSession = obj?.launchSession
                        deviceMediaControl = obj?.mediaControl
                        deviceMediaControl?.subscribePlayState(playStateListener)
                        emitter.onNext(true)
                        // Sends a BACK key press once playback has started
                        deviceKeyControl?.back(null)
                        emitter.onComplete()
                    }

                    // The error category comes from the MIME type and defaults to photo. Example:
                    // "video/mp4" gives cast_video_fail, "audio/mpeg" gives cast_audio_fail and
                    // "image/jpeg" gives cast_photo_fail.
                    override fun onError(error: ServiceCommandError?) {
                        Timber.tag("LGRepository")
                        Timber.e(error?.toString())
                        val info = Community.ConnectionError()
                        info.category = "cast_photo_fail"
                        if (mimeType.contains("video")) {
                            info.category = "cast_video_fail"
                        } else if (mimeType.contains("audio")) {
                            info.category = "cast_audio_fail"
                        }
                        error?.let { info.cause = it.message }
                        if (connectedDevice != null) {
                            info.device = connectedDevice!!.toDTODevice()
                            info.serviceType = connectedDevice!!.serviceClass
                        }
                        flutterApi?.notifyConnectionError(info)
                        if (!emitter.isDisposed) {
                            emitter.onError(PlayMediaException())
                        }
                    }
                }) ?: emitter.tryOnError(PlayMediaException())
        }
    }

    /**
     * Errors from setting the volume are ignored, and a success is only logged.
     */
    fun setVolume(vol: Float) {
        deviceVolumeControl?.setVolume(vol, object : ResponseListener<Any> {
            override fun onSuccess(`object`: Any?) {
                Timber.tag("LGRepository")
                Timber.i(vol.toString())
            }

            override fun onError(error: ServiceCommandError?) {
            }
        })
    }

    /**
     * Fire-and-forget close used by playMedia. With no session it presses HOME; otherwise the
     * session is cleared whether closing succeeds or fails.
     */
    private fun performCloseMedia() {
        if (launchSession == null) {
            postCommand(Command.HOME)
        } else {
            launchSession!!.close(object : ResponseListener<Any> {
                override fun onSuccess(`object`: Any?) {
                    launchSession = null
                }

                override fun onError(error: ServiceCommandError?) {
                    launchSession = null
                }
            })
        }
    }

    /**
     * Observable form of performCloseMedia. It emits true and completes once HOME is sent or the
     * session closes. A close error clears the session and is passed to the subscriber.
     */
    fun closeMedia(): Observable<Any> {
        return Observable.create<Any> { emitter ->

            if (launchSession == null) {
                postCommand(Command.HOME)
                emitter.onNext(true)
                emitter.onComplete()
            } else {
                launchSession!!.close(object : ResponseListener<Any> {
                    override fun onSuccess(`object`: Any?) {
                        launchSession = null
                        emitter.onNext(true)
                        emitter.onComplete()
                    }

                    override fun onError(error: ServiceCommandError?) {
                        launchSession = null
                        error?.let { emitter.onError(it) }
                    }
                })
            }
        }
    }

    /**
     * True only for a connected device that advertises the "Launcher.Browser.Params" capability.
     */
    fun isSupportBrowser(): Boolean {
        return connectedDevice != null && connectedDevice!!.isConnected && connectedDevice!!.hasCapability(
            "Launcher.Browser.Params"
        )
    }

    /**
     * Opens the URL in the TV browser through the device's own launcher, not the cached
     * deviceLauncher. The resulting session goes into launchSession, so stopBroadcast or
     * closeMedia can close it later.
     */
    fun connectBroadcast(url: String) {
        if (connectedDevice != null && connectedDevice!!.isConnected) {
            connectedDevice!!.launcher.launchBrowser(url, object : Launcher.AppLaunchListener {
                override fun onSuccess(`object`: LaunchSession?) {
                    launchSession = `object`
                }

                override fun onError(error: ServiceCommandError?) {
                    Timber.tag("LGRepository")
                    Timber.e(error?.toString())
                }
            })
        }
    }

    /**
     * Closes the browser session when the device is connected and one exists, and presses BACK if
     * closing fails. With no session, BACK is pressed directly. A disconnected device that still
     * has a session gets nothing.
     */
    fun stopBroadcast() {
        if (connectedDevice == null) {
            return
        }
        if (connectedDevice!!.isConnected && launchSession != null) {
            connectedDevice!!.launcher.closeApp(launchSession, object : ResponseListener<Any> {
                override fun onSuccess(`object`: Any?) {
                    launchSession = null
                }

                override fun onError(error: ServiceCommandError?) {
                    Timber.tag("LGRepository")
                    Timber.e(error?.toString())
                    postCommand(Command.BACK)
                }
            })
        } else if (launchSession == null) {
            postCommand(Command.BACK)
        }
    }

    /**
     * Has effect only after connect has reached its pairing branch, since connectingDevice is set
     * there.
     */
    fun sendPairKey(key: String) {
        Timber.tag("LGRepository")
        Timber.d(key)
        connectingDevice?.sendPairingKey(key)
    }

    /**
     * Maps each remote Command to one capability call. A missing capability, or a command with no
     * branch, does nothing. Failures go to flutterApi with category "press_remote_fail", and
     * successes are only logged.
     */
    fun postCommand(command: Command) {
        val listener = object : ResponseListener<Any> {
            override fun onSuccess(`object`: Any?) {
                Timber.tag("ChromeCastRepository")
                Timber.i(command.toString())
            }

            override fun onError(error: ServiceCommandError?) {
                val info = Community.ConnectionError()
                info.category = "press_remote_fail"
                error?.let { info.cause = it.message }
                if (connectedDevice != null) {
                    info.device = connectedDevice!!.toDTODevice()
                    info.serviceType = connectedDevice!!.serviceClass
                }
                flutterApi?.notifyConnectionError(info)
            }
        }
        when (command) {
            Command.LEFT -> deviceKeyControl?.left(listener)
            Command.RIGHT -> deviceKeyControl?.right(listener)
            Command.UP -> deviceKeyControl?.up(listener)
            Command.DOWN -> deviceKeyControl?.down(listener)
            Command.OK -> deviceKeyControl?.ok(listener)
            Command.VOLUME_UP -> deviceVolumeControl?.volumeUp(listener)
            Command.VOLUME_DOWN -> deviceVolumeControl?.volumeDown(listener)
            Command.CH_UP -> deviceTVControl?.channelUp(listener)
            Command.CH_DOWN -> deviceTVControl?.channelDown(listener)
            Command.BACK -> deviceKeyControl?.back(listener)
            Command.HOME -> deviceKeyControl?.home(listener)
            // PLAY and PAUSE use their own listeners so that a success also records isPlaying.
            // Their errors are reported like the shared listener's.
            Command.PLAY -> deviceMediaControl?.play(object : ResponseListener<Any> {
                override fun onSuccess(`object`: Any?) {
                    isPlaying = true
                }

                override fun onError(error: ServiceCommandError?) {
                    val info = Community.ConnectionError()
                    info.category = "press_remote_fail"
                    error?.let { info.cause = it.message }
                    if (connectedDevice != null) {
                        info.device = connectedDevice!!.toDTODevice()
                        info.serviceType = connectedDevice!!.serviceClass
                    }
                    flutterApi?.notifyConnectionError(info)
                }
            })
            Command.PAUSE -> deviceMediaControl?.pause(object : ResponseListener<Any> {
                override fun onSuccess(`object`: Any?) {
                    isPlaying = false
                }

                override fun onError(error: ServiceCommandError?) {
                    val info = Community.ConnectionError()
                    info.category = "press_remote_fail"
                    error?.let { info.cause = it.message }
                    if (connectedDevice != null) {
                        info.device = connectedDevice!!.toDTODevice()
                        info.serviceType = connectedDevice!!.serviceClass
                    }
                    flutterApi?.notifyConnectionError(info)
                }
            })
            // Unlike PLAY and PAUSE, this toggle decides from the last reported play state.
            Command.PLAY_PAUSE -> {
                playPause()
            }
            Command.SEEK_BACKWARD -> deviceMediaControl?.rewind(listener)
            Command.SEEK_FORWARD -> deviceMediaControl?.fastForward(listener)
            Command.ENTER -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.ENTER, listener)
            // POWER only turns the TV off; there is no power-on path here.
            Command.POWER -> devicePowerControl?.powerOff(listener)
            // Sends the stored isMute value and flips it only on success, so a failed call leaves
            // the next MUTE sending the same value.
            Command.MUTE -> {
                deviceVolumeControl?.setMute(isMute, object : ResponseListener<Any> {
                    override fun onSuccess(`object`: Any?) {
                        isMute = !isMute
                    }

                    override fun onError(error: ServiceCommandError?) {
                        val info = Community.ConnectionError()
                        info.category = "press_remote_fail"
                        error?.let { info.cause = it.message }
                        if (connectedDevice != null) {
                            info.device = connectedDevice!!.toDTODevice()
                            info.serviceType = connectedDevice!!.serviceClass
                        }
                        flutterApi?.notifyConnectionError(info)
                    }
                })
            }
            Command.KEY_NUMBER_0 -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.NUM_0, listener)
            Command.KEY_NUMBER_1 -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.NUM_1, listener)
            Command.KEY_NUMBER_2 -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.NUM_2, listener)
            Command.KEY_NUMBER_3 -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.NUM_3, listener)
            Command.KEY_NUMBER_4 -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.NUM_4, listener)
            Command.KEY_NUMBER_5 -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.NUM_5, listener)
            Command.KEY_NUMBER_6 -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.NUM_6, listener)
            Command.KEY_NUMBER_7 -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.NUM_7, listener)
            Command.KEY_NUMBER_8 -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.NUM_8, listener)
            Command.KEY_NUMBER_9 -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.NUM_9, listener)
            // Turns 3D mode on through TV control, not through a key code.
            Command.KEY_3D -> deviceTVControl?.set3DEnabled(true, listener)
            Command.KEY_SMART -> deviceTVControl?.set3DEnabled(false, listener)
            Command.KEY_RED -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.RED, listener)
            Command.KEY_GREEN -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.GREEN, listener)
            Command.KEY_YELLOW -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.YELLOW, listener)
            Command.KEY_BLUE -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.BLUE, listener)
            Command.KEY_MENU -> deviceKeyControl?.sendKeyCode(KeyControl.KeyCode.MENU, listener)
            else -> {
            }
        }
    }

    /**
     * The value is passed to MediaControl.seek unchanged. Errors are only logged.
     */
    fun seek(second: Long) {
        Timber.tag("LGRepository")
        Timber.d(second.toString())
        deviceMediaControl?.seek(second, object : ResponseListener<Any> {
            override fun onSuccess(`object`: Any?) {
                Timber.tag("LGRepository")
                Timber.d("seek success")
            }

            override fun onError(error: ServiceCommandError?) {
                Timber.tag("LGRepository")
                Timber.e(error?.toString())
            }
        })
    }

    /**
     * Pauses only from Playing and plays only from Paused. Buffering, Idle, Finished and the other
     * states do nothing, and errors are ignored.
     */
    private fun playPause() {
        if (mPlayState == MediaControl.PlayStateStatus.Playing) {
            deviceMediaControl?.pause(object : ResponseListener<Any> {
                override fun onSuccess(`object`: Any?) {
                    isPlaying = false
                }

                override fun onError(error: ServiceCommandError?) {
                }
            })
        } else if (mPlayState == MediaControl.PlayStateStatus.Paused) {
            deviceMediaControl?.play(object : ResponseListener<Any> {
                override fun onSuccess(`object`: Any?) {
                    isPlaying = true
                }

                override fun onError(error: ServiceCommandError?) {
                }
            })
        }
    }

    /**
     * Notifications sent before this is set are dropped, because every call uses flutterApi?.
     */
    fun setFlutterApi(flutterApi: Community.Api) {
        this.flutterApi = flutterApi
    }

    /**
     * Like setFlutterApi: until this is set, managerListener notifications and pairing requests
     * are dropped.
     */
    fun setManagerListener(managerListener: Community.ManagerListener) {
        this.managerListener = managerListener
    }

    /**
     * Subscribes a text-input status listener with empty callbacks on every call, then sends the
     * text. A null text is sent as an empty string.
     */
    fun sendText(text: String?) {
        deviceTextInputControl?.subscribeTextInputStatus(object : TextInputControl.TextInputStatusListener {
            override fun onSuccess(info: TextInputStatusInfo?) {
            }

            override fun onError(error: ServiceCommandError?) {
            }
        })
        if (text == null) {
            deviceTextInputControl?.sendText("")
        } else {
            deviceTextInputControl?.sendText(text)
        }
    }
}
