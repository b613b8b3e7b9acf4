/*
 * Finds TVs through the Connect SDK DiscoveryManager, connects to one, and exposes discovery,
 * connection, playback and remote-key actions as RxJava streams. Discovery fills the shared
 * listDevice, but it emits only devices that checkSpecialDevice accepts. connect reads that list,
 * or rebuilds a device from its marshalled JSON, and on success setUpServices caches the device's
 * capability objects. Every later command goes through those cached capabilities.
 * playStateListener turns play-state changes into notifications and starts or stops a one-second
 * position-polling timer. Results and failures reach flutterApi and managerListener. initContext
 * has to run before discover, because discover calls DiscoveryManager.getInstance.
 */
package co.garrebex.fluttv.service.sony

import android.content.Context
import android.os.Handler
import android.os.Looper
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.equalWith
import co.garrebex.fluttv.community.getPort
import co.garrebex.fluttv.community.getServiceClass
import co.garrebex.fluttv.community.toDTODevice
import co.garrebex.fluttv.error.ConnectFailedException
import co.garrebex.fluttv.error.DeviceDisconnectedException
import co.garrebex.fluttv.error.DeviceNotFoundException
import co.garrebex.fluttv.error.PlayMediaException
import co.garrebex.fluttv.service.DeviceType
import com.connectsdk.core.MediaInfo
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.discovery.DiscoveryProvider
import com.connectsdk.discovery.provider.CastDiscoveryProvider
import com.connectsdk.service.CastService
import com.connectsdk.service.DeviceService
import com.connectsdk.service.capability.KeyControl
import com.connectsdk.service.capability.Launcher
import com.connectsdk.service.capability.MediaControl
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.capability.PowerControl
import com.connectsdk.service.capability.TVControl
import com.connectsdk.service.capability.TextInputControl
import com.connectsdk.service.capability.VolumeControl
import com.connectsdk.service.capability.WebAppLauncher
import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.sessions.LaunchSession
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate
import io.reactivex.rxjava3.internal.operators.single.SingleCreate
import timber.log.Timber
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

/**
 * deviceEmitter receives a (device, error) pair each time a connected device becomes ready (error
 * null) or disconnects. listDevice is the discovery list that connect searches by IP.
 */
class SonyRepository(
    private val deviceEmitter: ObservableEmitter<Pair<Device, Throwable?>>,
    private val listDevice: MutableList<ConnectableDevice>,
) {
    /**
     * Passed to Timber.tag before each log call, so the next line logs under this tag.
     */
    val TAG = "SonyRepository"

    /**
     * Every notification is sent to both flutterApi and managerListener. A receiver that is null
     * is simply skipped.
     */
    internal var flutterApi: Community.Api? = null
    internal var managerListener: Community.ManagerListener? = null

    /**
     * Set when a connection becomes ready or a device is found already connected. disconnect, the
     * error reports and the polling timer read it.
     */
    internal var connectedDevice: ConnectableDevice? = null
    private var connectingDevice: ConnectableDevice? = null
    /**
     * The capability fields are filled together in setUpServices and are null when the device
     * lacks that capability. Commands call them with ?., so a missing capability makes the command
     * do nothing and report no error.
     */
    private var deviceTVControl: TVControl? = null
    private var devicePowerControl: PowerControl? = null
    private var deviceKeyControl: KeyControl? = null
    private var deviceVolumeControl: VolumeControl? = null
    private var deviceLauncher: Launcher? = null
    private var deviceMediaPlayer: MediaPlayer? = null
    /**
     * Also replaced by the mediaControl of each successful playMedia launch, so polling and
     * seeking act on the launched media.
     */
    internal var deviceMediaControl: MediaControl? = null
    private var deviceTextInputControl: TextInputControl? = null
    private var deviceWebAppLauncher: WebAppLauncher? = null

    /**
     * Session from the last successful playMedia. closeMedia and performCloseMedia close it and
     * set it back to null.
     */
    internal var launchSession: LaunchSession? = null

    /**
     * Makes initContext run DiscoveryManager.init at most once.
     */
    private var wasInitialized = false
    /**
     * Null until the first discover call. registerDeviceService registers services only while this
     * is still null.
     */
    private var currentDeviceType: DeviceType? = null

    /**
     * At most one timer is live, because startUpdating cancels any previous one before creating
     * another.
     */
    private var refreshTimer: Timer? = null
    private var discoveryListener: DiscoveryManagerListener? = null
    /**
     * Period in milliseconds between position polls.
     */
    private val REFRESH_INTERVAL_MS = 1000
    /**
     * Last non-null state from playStateListener. playPause uses it to choose between pause and
     * play.
     */
    private var mPlayState =
            MediaControl.PlayStateStatus.Idle
    /**
     * -1 means the duration is unknown. Each successful launch resets it, and durationListener
     * fills it in.
     */
    internal var totalMilliSeconds: Long = -1

    private var isPlaying = true
    // Mute value to request with the next MUTE command
    private var isMute = true

    /**
     * Subscribed in setUpServices. It reports each state as StateInfo, with Buffering counted as
     * playing and Finished as finish. Playing starts polling and requests the duration. Every
     * other state stops polling.
     */
    private val playStateListener = object : MediaControl.PlayStateListener {
        override fun onSuccess(playState: MediaControl.PlayStateStatus?) {
            Timber.tag(TAG)
            Timber.v(playState.toString())
            // A null state is ignored, so mPlayState keeps its previous value.
            if (playState == null) return
            mPlayState = playState
            val stateInfo = Community.StateInfo()
            stateInfo.playing =
                playState == MediaControl.PlayStateStatus.Playing || playState == MediaControl.PlayStateStatus.Buffering
            stateInfo.finish = playState == MediaControl.PlayStateStatus.Finished
            flutterApi?.notifyMediaPlayState(stateInfo)
            managerListener?.notifyMediaPlayState(stateInfo)
            when (playState) {
                MediaControl.PlayStateStatus.Playing -> {
                    // startUpdating cancels any running timer first, so repeated Playing events do
                    // not stack timers.
                    startUpdating()
                    if (deviceMediaControl != null && connectedDevice != null) {
                        if (connectedDevice!!.hasCapability(MediaControl.Duration)) {
                            // The duration arrives asynchronously. Until it does,
                            // totalMilliSeconds stays -1 and the polling timer sends no seeking
                            // updates.
                            deviceMediaControl?.getDuration(durationListener)
                        }
                    }
                }
                MediaControl.PlayStateStatus.Paused -> {
                    stopUpdating()
                }
                MediaControl.PlayStateStatus.Finished -> {
                    stopUpdating()
                    // Both values set to -1 tell the receivers that the media ended.
                    val seekingInfo = Community.SeekingInfo()
                    seekingInfo.totalMilliSeconds = -1
                    seekingInfo.position = -1
                    Thread.sleep(1000)
                    managerListener?.notifyMediaSeeking(seekingInfo)
                    flutterApi?.notifyMediaSeeking(seekingInfo)
                }
                else -> {
                    stopUpdating()
                }
            }
        }

        override fun onError(error: ServiceCommandError?) {
            Timber.tag(TAG)
            Timber.i(error?.toString())
        }
    }

    /**
     * Stores the reported duration for the polling timer's comparison. A null duration leaves the
     * previous value in place.
     */
    private val durationListener = object : MediaControl.DurationListener {
        override fun onSuccess(duration: Long?) {
            Timber.tag(TAG)
            Timber.v(duration.toString())
            if (duration == null) return
            totalMilliSeconds = duration
        }

        override fun onError(error: ServiceCommandError?) {
            Timber.tag(TAG)
            Timber.i(error?.toString())
        }

    }

    /**
     * The work runs on each subscription. Without a session it presses HOME and emits true
     * whatever the key result is. With a session it closes the session and clears it on success
     * and on error. A null error becomes an IOException.
     */
    fun closeMedia(): Observable<Boolean> {
        return ObservableCreate<Boolean> { emitter ->
            if (launchSession == null) {
                postCommand(Command.HOME)
                emitter.onNext(true)
                emitter.onComplete()
            } else {
                launchSession?.close(object : ResponseListener<Any> {
                    override fun onSuccess(response: Any?) {
                        launchSession = null
                        emitter.onNext(true)
                        emitter.onComplete()
                    }

                    override fun onError(error: ServiceCommandError?) {
                        launchSession = null
                        emitter.onError(error ?: IOException("unknown error"))
                    }
                })
            }
        }
    }

    /**
     * The work runs on subscription. When no devices are in listDevice, the ConnectableDevice is
     * rebuilt from the marshalled JSON that deviceConverter stored, including its "services"
     * object. The Single succeeds once the device is ready or is already connected.
     */
    fun connect(device: Device): Single<Boolean> {
        Timber.tag(TAG)
        Timber.v(device.toString())
        return SingleCreate<Boolean>({ emitter ->
            Timber.tag(TAG)
            Timber.v("connect started")
            // listDevice is empty when discovery has not run or found nothing since the last
            // clear, for example when the device comes from saved data.
            val deviceToConnect = if (listDevice.size == 0) {
                val rebuiltDevice = ConnectableDevice(device.marshalled)
                val service: DeviceService? = DeviceService.getService(device.marshalled.getJSONObject("services"))
                rebuiltDevice.addService(service)
                Timber.tag(TAG)
                Timber.v(rebuiltDevice.toString())
                rebuiltDevice
            } else {
                // A CastService entry at the IP comes first, then any other found there, such as
                // DIAL. With none this yields a new empty ConnectableDevice, not null.
                getDeviceToConnect(device.address)
            }

            // A device at a different IP loses its listeners before it disconnects, so its
            // callbacks cannot reach this attempt's emitter. A device at the same IP is left
            // connected.
            if (connectedDevice != null && connectedDevice!!.ipAddress != device.address) {
                connectedDevice!!.listeners.forEach {
                    connectedDevice?.removeListener(it)
                }
                connectedDevice!!.disconnect()
            }
            // An already connected device is reused at once, without a new connect call.
            if (deviceToConnect.isConnected) {
                connectedDevice = deviceToConnect
                setUpServices(deviceToConnect)
                emitter.onSuccess(true)
            } else {
                // Requests PIN pairing. The PIN prompt is then signalled through onPairingRequired
                // below.
                deviceToConnect.pairingType = DeviceService.PairingType.PIN_CODE
                connectingDevice = deviceToConnect
                // Listeners left from earlier attempts are removed, so older emitters are not
                // signalled again. After that only localConnectListener and this attempt's
                // listener remain.
                deviceToConnect.listeners.forEach {
                    deviceToConnect.removeListener(it)
                }
                deviceToConnect.addListener(localConnectListener)
                deviceToConnect.addListener(object : ConnectableDeviceListener {
                    override fun onDeviceReady(device: ConnectableDevice?) {
                        Timber.tag(TAG)
                        Timber.v(device?.toString())
                        // connectedDevice is assigned before the null check, so a null device
                        // clears it.
                        connectedDevice = device
                        if (device == null) {
                            emitter.onError(ConnectFailedException())
                        } else {
                            setUpServices(device)
                            emitter.onSuccess(true)
                        }
                    }

                    override fun onDeviceDisconnected(device: ConnectableDevice?) {
                        Timber.tag(TAG)
                        Timber.e(device?.toString())
                        // Once the Single has succeeded its emitter is disposed. A later
                        // disconnect therefore reaches only deviceEmitter, through
                        // localConnectListener.
                        if (!emitter.isDisposed) {
                            Timber.tag(TAG)
                            Timber.e("device disconnected")
                            emitter.onError(DeviceDisconnectedException())
                        }
                    }

                    override fun onPairingRequired(
                        device: ConnectableDevice?,
                        service: DeviceService?,
                        pairingType: DeviceService.PairingType?
                    ) {
                        Timber.tag(TAG)
                        Timber.e(pairingType.toString())
                        // Only PIN_CODE pairing is forwarded. success=true tells Flutter that a
                        // PIN is needed.
                        if (pairingType == DeviceService.PairingType.PIN_CODE) {
                            val res = Community.ApiResult()
                            res.success = true
                            flutterApi?.notifyPairRequire(res)
                        }
                    }

                    override fun onCapabilityUpdated(
                        device: ConnectableDevice?,
                        added: MutableList<String>?,
                        removed: MutableList<String>?
                    ) {
                        Timber.tag(TAG)
                        Timber.e("capability updated")
                    }

                    // The failure is reported to flutterApi only. This callback neither fails nor
                    // completes the Single.
                    override fun onConnectionFailed(
                        device: ConnectableDevice?,
                        error: ServiceCommandError?
                    ) {
                        Timber.tag(TAG)
                        Timber.i(error?.toString())
                        val connectError = Community.ConnectionError()
                        connectError.category = "connect_device_fail"
                        if (error != null) connectError.cause = error.message
                        if (device != null) {
                            connectError.device = device.toDTODevice()
                            connectError.serviceType = getServiceClass(device)
                        }
                        flutterApi?.notifyConnectionError(connectError)
                    }
                })
                deviceToConnect.connect()
                Timber.tag(TAG)
                Timber.v("connecting")

            }
        })
    }

    /**
     * Long-lived listener that relays ready and disconnect events to deviceEmitter. A ready event
     * pairs the device with a null error; a disconnect pairs it with DeviceDisconnectedException.
     * The other callbacks are ignored.
     */
    private val localConnectListener = object : ConnectableDeviceListener {
        override fun onDeviceDisconnected(device: ConnectableDevice?) {
            if (device != null)
                deviceEmitter.onNext(Pair(deviceConverter(device), DeviceDisconnectedException()))
        }

        override fun onDeviceReady(device: ConnectableDevice?) {
            if (device != null)
                deviceEmitter.onNext(Pair(deviceConverter(device), null))
        }

        override fun onPairingRequired(
            device: ConnectableDevice?,
            service: DeviceService?,
            pairingType: DeviceService.PairingType?
        ) {
        }

        override fun onCapabilityUpdated(
            device: ConnectableDevice?,
            added: MutableList<String>?,
            removed: MutableList<String>?
        ) {
        }

        override fun onConnectionFailed(device: ConnectableDevice?, error: ServiceCommandError?) {
        }
    }

    /**
     * A DIALService device passes when its manufacturer, lower-cased, contains
     * DeviceType.SONY.type; a null manufacturer fails. A CastService device passes when its
     * friendly name contains that type ignoring case, or its model name contains "Bravia" ignoring
     * case; for example, model "BRAVIA 4K" matches. Every other service class fails.
     */
    internal fun checkSpecialDevice(device: ConnectableDevice): Boolean {
        if (getServiceClass(device) == "DIALService" && device.manufacturer?.lowercase()
                ?.contains(DeviceType.SONY.type) == true
        )
            return true
        if (getServiceClass(device) == "CastService") {
            return device.friendlyName.contains(DeviceType.SONY.type, true)
                    || device.modelName.contains("Bravia", true)
        }
        return false
    }

    /**
     * Registration and clearing listDevice happen at call time. Attaching the listener and
     * starting discovery happen on subscription. Every added device is stored so connect can find
     * it by IP, but only devices that checkSpecialDevice accepts are emitted.
     */
    fun discover(deviceType: DeviceType, services: Map<String, String>): Observable<Device> {
        registerDeviceService(deviceType, services)
        listDevice.clear()
        return ObservableCreate<Device> { emitter ->
            discoveryListener?.let { DiscoveryManager.getInstance().removeListener(it) }
            val listener = object : DiscoveryManagerListener {
                override fun onDeviceAdded(manager: DiscoveryManager?, device: ConnectableDevice?) {
                    Timber.tag(TAG)
                    Timber.e(device?.toString())
                    if (device != null) {
                        listDevice.add(device)
                        if (checkSpecialDevice(device)) {
                            val tempDevice = deviceConverter(device)
                            emitter.onNext(tempDevice)
                        }
                    }
                }

                override fun onDeviceUpdated(
                    manager: DiscoveryManager?,
                    device: ConnectableDevice?
                ) {
                    Timber.tag(TAG)
                    Timber.e(device?.toString())
                }

                override fun onDeviceRemoved(
                        manager: DiscoveryManager?,
                        device: ConnectableDevice?
                ) {
                    Timber.tag(TAG)
                    Timber.e(device?.toString())
                    if (device != null) {
                        listDevice.remove(device)
                    }
                }

                override fun onDiscoveryFailed(
                        manager: DiscoveryManager?,
                        error: ServiceCommandError?
                ) {
                    Timber.tag(TAG)
                    Timber.i(error?.toString())
                    // A null error is only logged and does not end the stream.
                    if (error != null) {
                        if (!emitter.isDisposed)
                            emitter.onError(error)
                    }
                }
            }
            discoveryListener = listener
            // The field is cleared only if it still holds this listener, so cancelling an older
            // subscription cannot clear a newer one's listener.
            emitter.setCancellable {
                DiscoveryManager.getInstance().removeListener(listener)
                if (discoveryListener === listener) discoveryListener = null
            }
            DiscoveryManager.getInstance().addListener(listener)
            DiscoveryManager.getInstance().start()
        }
    }

    /**
     * Always tags the device as SONY, with null manufacturer and model fields turned into "". The
     * JSON form is stored so connect can rebuild the device later.
     */
    internal fun deviceConverter(device: ConnectableDevice): Device {
        return Device(
            device.id,
            device.friendlyName,
            DeviceType.SONY,
            device.ipAddress,
            getPort(device),
            device.manufacturer ?: "",
            getServiceClass(device),
            device.modelNumber ?: "",
            device.modelName ?: "",
            device.toJSONObject()
        )
    }

    /**
     * Emits true only when the given device matches the connected one, otherwise
     * DeviceNotFoundException.
     */
    fun disconnect(device: Device): Single<Boolean> {
        return SingleCreate<Boolean>({ emitter ->
            if (connectedDevice != null && equalWith(connectedDevice!!, device)) {
                // Polling stops before disconnecting, so no timer tick reads the device while it
                // goes away.
                stopUpdating()
                connectedDevice!!.listeners.forEach { connectedDevice?.removeListener(it) }
                connectedDevice!!.disconnect()
                emitter.onSuccess(true)
            }
            emitter.tryOnError(DeviceNotFoundException("no such device: ${device.address}"))
        })
    }

    /**
     * Closes the current session without reporting a result. The session is cleared on both
     * success and error.
     */
    private fun performCloseMedia() {
        launchSession?.close(object : ResponseListener<Any> {
            override fun onSuccess(response: Any?) {
                launchSession = null
            }

            override fun onError(error: ServiceCommandError?) {
                launchSession = null
            }
        })
    }

    /**
     * Polling stops at call time, even before subscription. inPlaylist defaults to false, so a
     * plain call closes any current session first.
     */
    fun playMedia(
            url: String,
            mimeType: String,
            title: String,
            description: String,
            icon: String,
            loop: Boolean,
            inPlaylist: Boolean? = false
    ): Observable<Boolean> {
        stopUpdating()
        return ObservableCreate<Boolean> { emitter ->
            playMediaLambda(
                    inPlaylist,
                    url,
                    mimeType,
                    title,
                    description,
                    icon,
                    loop,
                    emitter
            )
        }
    }

    private fun playMediaLambda(
        inPlaylist: Boolean?,
        url: String,
        mimeType: String,
        title: String,
        description: String,
        icon: String,
        loop: Boolean,
        emitter: ObservableEmitter<Boolean>
    ) {
        // When not in a playlist (null or false), the previous session is closed, then the thread
        // blocks 500 ms before the new launch.
        if (inPlaylist == null || !inPlaylist) {
            performCloseMedia()
            Thread.sleep(500)
        }

        val mediaInfo =
                MediaInfo.Builder(url, mimeType)
                        .setTitle(title)
                        .setDescription(description)
                        .setIcon(icon)
                        .build()

        Timber.tag("MLTEST")
        Timber.e(url)

        // On success the duration resets to -1 and the launch's session and mediaControl replace
        // the stored ones. The stream emits true but never completes. Without a MediaPlayer
        // capability, the elvis branch fails the stream with PlayMediaException.
        deviceMediaPlayer?.playMedia(
            mediaInfo,
            loop,
            object : MediaPlayer.LaunchListener {
                override fun onSuccess(response: MediaPlayer.MediaLaunchObject?) {
                    totalMilliSeconds = -1
                    launchSession = response?.launchSession
                    deviceMediaControl = response?.mediaControl
                    emitter.onNext(true)
                }

                override fun onError(error: ServiceCommandError?) {
                    Timber.tag(TAG)
                    Timber.i(error?.toString())
                    val connectError = Community.ConnectionError()
                    // The category follows the MIME prefix. For example, "video/mp4" gives
                    // cast_video_fail and "audio/mpeg" gives cast_audio_fail, while "image/jpeg"
                    // keeps cast_photo_fail.
                    connectError.category = "cast_photo_fail"
                    if (mimeType.startsWith("video"))
                        connectError.category = "cast_video_fail"
                    else if (mimeType.startsWith("audio"))
                        connectError.category = "cast_audio_fail"
                    if (error != null) connectError.cause = error.message
                    if (connectedDevice != null) {
                        connectError.device = connectedDevice!!.toDTODevice()
                        connectError.serviceType = getServiceClass(connectedDevice!!)
                    }
                    flutterApi?.notifyConnectionError(connectError)

                    if (!emitter.isDisposed) {
                        emitter.tryOnError(PlayMediaException())
                    }
                }
            }
        ) ?: emitter.tryOnError(PlayMediaException())
    }

    /**
     * Acts only when the last state is Playing (sends pause) or Paused (sends play). Buffering,
     * Idle, Finished and other states do nothing.
     */
    private fun playPause() {
        if (mPlayState == MediaControl.PlayStateStatus.Playing) {
            deviceMediaControl?.pause(object : ResponseListener<Any> {
                override fun onSuccess(response: Any?) {
                    isPlaying = false
                }

                override fun onError(error: ServiceCommandError?) {
                }
            })
        } else if (mPlayState == MediaControl.PlayStateStatus.Paused) {
            deviceMediaControl?.play(object : ResponseListener<Any> {
                override fun onSuccess(response: Any?) {
                    isPlaying = true
                }

                override fun onError(error: ServiceCommandError?) {
                }
            })
        }
    }

    /**
     * Only the first call registers anything, because currentDeviceType is null only until the end
     * of that call. An empty map registers CastService with CastDiscoveryProvider. Otherwise each
     * entry names classes in the Connect SDK packages; for example, "DIALService" to
     * "SSDPDiscoveryProvider" becomes com.connectsdk.service.DIALService and
     * com.connectsdk.discovery.provider.SSDPDiscoveryProvider. An unknown name makes Class.forName
     * throw ClassNotFoundException.
     */
    private fun registerDeviceService(
            currentDeviceType: DeviceType?,
            map: Map<String, String>
    ) {
        if (this.currentDeviceType == null) {
            DiscoveryManager.getInstance().setPairingLevel(DiscoveryManager.PairingLevel.ON)
            if (map.isEmpty()) {
                DiscoveryManager.getInstance().registerDeviceService(
                        CastService::class.java,
                        CastDiscoveryProvider::class.java
                )
            } else {
                map.forEach {
                    DiscoveryManager.getInstance().registerDeviceService(
                            Class.forName("com.connectsdk.service.${it.key}") as Class<out DeviceService>,
                            Class.forName("com.connectsdk.discovery.provider.${it.value}") as Class<out DiscoveryProvider>
                    )
                }
            }
        }
        this.currentDeviceType = currentDeviceType
    }

    /**
     * Two passes over the list. The first returns the first CastService at the IP, and the second
     * returns the first device of any kind at that IP.
     */
    private fun getDeviceToConnect(ip: String): ConnectableDevice {
        listDevice.forEach {
            if (it.ipAddress == ip && getServiceClass(it) == "CastService") {
                return it
            }
        }
        return listDevice.firstOrNull { it.ipAddress == ip } ?: ConnectableDevice()
    }


    /**
     * Runs after a connection is ready or found already connected. It refreshes every cached
     * capability from the device, reports the current volume, subscribes playStateListener, and
     * seeds isMute from the TV's mute state.
     */
    internal fun setUpServices(device: ConnectableDevice) {
        deviceTVControl = device.getCapability(TVControl::class.java)
        devicePowerControl = device.getCapability(PowerControl::class.java)
        deviceKeyControl = device.getCapability(KeyControl::class.java)
        deviceVolumeControl = device.getCapability(VolumeControl::class.java)
        deviceVolumeControl?.apply {
            getVolume(object : VolumeControl.VolumeListener {
                override fun onSuccess(volume: Float?) {
                    if (volume == null)
                        return
                    // The volume callback may arrive off the main thread. Posting to the main
                    // looper runs the notifications on the main thread, which Flutter platform
                    // channels expect.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        val volumeInfo = Community.VolumeInfo()
                        volumeInfo.volume = volume.toDouble()
                        flutterApi?.notifyVolumeState(volumeInfo)
                        managerListener?.notifyVolumeState(volumeInfo)
                    }
                }

                override fun onError(error: ServiceCommandError?) {}
            })
        }
        deviceLauncher = device.getCapability(Launcher::class.java)
        deviceMediaControl = device.getCapability(MediaControl::class.java)
        deviceMediaPlayer = device.getCapability(MediaPlayer::class.java)
        deviceTextInputControl = device.getCapability(TextInputControl::class.java)
        deviceWebAppLauncher = device.getCapability(WebAppLauncher::class.java)
        deviceMediaControl?.subscribePlayState(playStateListener)
        deviceVolumeControl?.getMute(object : VolumeControl.MuteListener {
            override fun onSuccess(mute: Boolean?) {
                if (mute != null) {
                    // Stores the opposite of the current state, so the next MUTE toggles it. For
                    // example, the TV reports mute false, isMute becomes true, and the next MUTE
                    // requests mute on.
                    isMute = !mute
                }
            }

            override fun onError(error: ServiceCommandError?) {
            }

        })
    }

    /**
     * Replaces any running timer with a new one. The new timer fires at once and then every
     * REFRESH_INTERVAL_MS on the Timer's own thread. Each tick asks for the position when the
     * connected device supports MediaControl.Position.
     */
    private fun startUpdating() {
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
            refreshTimer = null
        }
        refreshTimer = Timer()
        refreshTimer!!.schedule(object : TimerTask() {
            override fun run() {
                Timber.tag(TAG)
                Timber.v("refresh timer tick")
                if (deviceMediaControl != null && connectedDevice != null) {
                    if (connectedDevice!!.hasCapability(MediaControl.Position)) {
                        deviceMediaControl?.getPosition(object : MediaControl.PositionListener {
                            override fun onSuccess(position: Long?) {
                                Timber.tag(TAG)
                                Timber.v(position.toString())
                                // Only positions within the known duration are sent. With total
                                // 60000 and position 5000 an update is sent. With total -1
                                // (unknown) nothing is sent; a null position is compared as 0, and
                                // -1 >= 0 is false.
                                if (totalMilliSeconds >= position?.toInt() ?: 0) {
                                    val seekingInfo = Community.SeekingInfo()
                                    seekingInfo.totalMilliSeconds = totalMilliSeconds
                                    seekingInfo.position = position
                                    managerListener?.notifyMediaSeeking(seekingInfo)
                                    flutterApi?.notifyMediaSeeking(seekingInfo)
                                }
                            }

                            override fun onError(error: ServiceCommandError?) {
                                Timber.tag(TAG)
                                Timber.i(error?.toString())
                            }
                        })
                    }
                }
            }
        }, 0, REFRESH_INTERVAL_MS.toLong())
    }

    /**
     * Safe to call repeatedly; when no timer is running it only logs.
     */
    private fun stopUpdating() {
        Timber.tag(TAG)
        Timber.v("stopUpdating")
        if (refreshTimer == null) return
        refreshTimer!!.cancel()
        refreshTimer = null
    }

    fun getDeviceEmitter(): ObservableEmitter<Pair<Device, Throwable?>> {
        return deviceEmitter
    }

    /**
     * Only the first call initializes. Passing the application context means no Activity context
     * is held.
     */
    fun initContext(context: Context) {
        if (this.wasInitialized) {
            return
        }
        DiscoveryManager.init(context.applicationContext)
        this.wasInitialized = true
    }

    /**
     * Stops discovery and position polling; a connected device stays connected.
     */
    fun onDestroy() {
        stopUpdating()
        DiscoveryManager.getInstance().stop()
    }

    /**
     * VOLUME_UP, VOLUME_DOWN and HOME share one listener that reports press_remote_fail. PLAY and
     * PAUSE do the same and also set isPlaying on success. MUTE flips isMute on success. Commands
     * not listed, or commands whose capability is null, do nothing.
     */
    fun postCommand(command: Command) {
        Timber.tag(TAG)
        Timber.e(command.toString())
        val listener = object : ResponseListener<Any> {
            override fun onSuccess(response: Any?) {
                Timber.tag(TAG)
                Timber.e("command success")
            }

            override fun onError(error: ServiceCommandError?) {
                Timber.tag(TAG)
                Timber.v(error?.toString())
                val connectError = Community.ConnectionError()
                connectError.category = "press_remote_fail"
                if (error != null) connectError.cause = error.message
                if (connectedDevice != null) {
                    connectError.device = connectedDevice!!.toDTODevice()
                    connectError.serviceType = getServiceClass(connectedDevice!!)
                }
                flutterApi?.notifyConnectionError(connectError)
            }

        }
        when (command) {
            Command.VOLUME_UP -> deviceVolumeControl?.volumeUp(listener)
            Command.VOLUME_DOWN -> deviceVolumeControl?.volumeDown(listener)
            Command.PLAY -> deviceMediaControl?.play(object : ResponseListener<Any> {
                override fun onSuccess(response: Any?) {
                    Timber.tag(TAG)
                    Timber.e("play success")
                    isPlaying = true
                }

                override fun onError(error: ServiceCommandError?) {
                    Timber.tag(TAG)
                    Timber.v(error?.toString())
                    val connectError = Community.ConnectionError()
                    connectError.category = "press_remote_fail"
                    if (error != null) connectError.cause = error.message
                    if (connectedDevice != null) {
                        connectError.device = connectedDevice!!.toDTODevice()
                        connectError.serviceType = getServiceClass(connectedDevice!!)
                    }
                    flutterApi?.notifyConnectionError(connectError)
                }

            })
            Command.PAUSE -> deviceMediaControl?.pause(object : ResponseListener<Any> {
                override fun onSuccess(response: Any?) {
                    Timber.tag(TAG)
                    Timber.e("pause success")
                    isPlaying = false
                }

                override fun onError(error: ServiceCommandError?) {
                    Timber.tag(TAG)
                    Timber.v(error?.toString())
                    val connectError = Community.ConnectionError()
                    connectError.category = "press_remote_fail"
                    if (error != null) connectError.cause = error.message
                    if (connectedDevice != null) {
                        connectError.device = connectedDevice!!.toDTODevice()
                        connectError.serviceType = getServiceClass(connectedDevice!!)
                    }
                    flutterApi?.notifyConnectionError(connectError)
                }

            })
            Command.PLAY_PAUSE -> playPause()
            Command.HOME -> deviceKeyControl?.home(listener)
            // Sends the stored request and flips it only on success. For example, isMute true
            // sends setMute(true), then isMute becomes false, so the next press unmutes.
            Command.MUTE -> deviceVolumeControl?.setMute(isMute, object : ResponseListener<Any> {
                override fun onSuccess(response: Any?) {
                    isMute = !isMute
                }

                override fun onError(error: ServiceCommandError?) {
                    val connectError = Community.ConnectionError()
                    connectError.category = "press_remote_fail"
                    if (error != null) connectError.cause = error.message
                    if (connectedDevice != null) {
                        connectError.device = connectedDevice!!.toDTODevice()
                        connectError.serviceType = getServiceClass(connectedDevice!!)
                    }
                    flutterApi?.notifyConnectionError(connectError)
                }

            })

            else -> {
            }
        }
    }

    /**
     * Goes through the current deviceMediaControl. Errors are only logged and are not reported to
     * Flutter.
     */
    fun seek(position: Long) {
        Timber.tag(TAG)
        Timber.v(position.toString())
        deviceMediaControl?.seek(position, object : ResponseListener<Any> {
            override fun onSuccess(response: Any?) {
                Timber.tag(TAG)
                Timber.v("seek success")
            }

            override fun onError(error: ServiceCommandError?) {
                Timber.tag(TAG)
                Timber.v(error?.toString())
            }

        })
    }

    /**
     * A null text is sent as an empty string. Nothing is sent without a TextInputControl
     * capability.
     */
    fun sendText(text: String?) {
        Timber.tag(TAG)
        Timber.v(text)
        if (text == null) {
            deviceTextInputControl?.sendText("")
        } else {
            deviceTextInputControl?.sendText(text)
        }
    }

    /**
     * Passes the value to the device unchanged. Errors are ignored, and the volume notification is
     * not sent again.
     */
    fun setVolume(volume: Float) {
        deviceVolumeControl?.setVolume(volume, object : ResponseListener<Any> {
            override fun onSuccess(response: Any?) {
                Timber.tag(TAG)
                Timber.e(volume.toString())
            }

            override fun onError(error: ServiceCommandError?) {
            }
        })
    }

    /**
     * Stops DiscoveryManager but leaves the discover listener registered and that stream open.
     */
    fun stopDiscover() {
        DiscoveryManager.getInstance().stop()
    }

    /**
     * Setters for the two receivers that the listeners and error reports notify.
     */
    fun setFlutterApi(flutterApi: Community.Api) {
        this.flutterApi = flutterApi
    }

    fun setManagerListener(managerListener: Community.ManagerListener) {
        this.managerListener = managerListener
    }
}
