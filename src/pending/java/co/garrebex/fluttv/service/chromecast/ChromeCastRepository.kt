/*
 * Bridges a Connect SDK device session and a remote shell connection to the Flutter side of the
 * app. discover adds found devices to the shared listDevice, skipping repeated friendly names, and
 * emits them. connect picks the matching entry and drops any other connected device; once the
 * device is ready, setUpServices caches its capability objects and subscribes to its play state.
 * Play-state events start or stop a one-second position poll and are forwarded to flutterApi and
 * managerListener. Keys, text and search queries become shell lines sent through commandBuffer to
 * the DeviceConnection that sendAdbConnect opens, and this class receives that connection's
 * callbacks.
 */
package co.garrebex.fluttv.service.chromecast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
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
import co.garrebex.fluttv.service.firetv.AdbUtils
import co.garrebex.fluttv.service.firetv.CommandType
import co.garrebex.fluttv.service.firetv.devconn.DeviceConnection
import co.garrebex.fluttv.service.firetv.devconn.DeviceConnectionListener
import com.connectsdk.core.AppInfo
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
import com.connectsdk.service.capability.MediaControl.PlayStateListener
import com.connectsdk.service.capability.MediaControl.PlayStateStatus
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.capability.TextInputControl
import com.connectsdk.service.capability.VolumeControl
import com.connectsdk.service.capability.WebAppLauncher
import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.command.ServiceSubscription
import com.connectsdk.service.sessions.LaunchSession
import com.connectsdk.service.sessions.WebAppSession
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.Objects
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single

private const val TAG = "ChromeCastRepository"

/**
 * deviceEmitter gets a device paired with null when a connection becomes ready, or with
 * DeviceDisconnectedException when it drops. listDevice is the list that discover fills and that
 * connect, getDeviceToConnect and sendAdbConnect search.
 */
class ChromeCastRepository(
    val deviceEmitter: ObservableEmitter<Pair<Device, Throwable?>>,
    internal val listDevice: MutableList<ConnectableDevice>,
) : PlayStateListener, DeviceConnectionListener {
    /**
     * Set by connect, either at once for an already connected device or in onDeviceReady. connect
     * and disconnect compare requests against it, and the polling timer and sendHttp read it.
     */
    internal var connectedDevice: ConnectableDevice? = null
    /**
     * Set only by sendAdbConnect and read only by notifyConnectionFailed, so shell connection
     * errors can name the device being connected.
     */
    private var connectingDevice: ConnectableDevice? = null
    private var deviceTextInputControl: TextInputControl? = null
    private var deviceWebAppLauncher: WebAppLauncher? = null
    private var deviceVolumeControl: VolumeControl? = null
    /**
     * Like the other capability fields, this stays null until setUpServices runs, and every use
     * goes through ?., so calls made before a connection silently do nothing.
     */
    internal var deviceMediaPlayer: MediaPlayer? = null
    internal var flutterApi: Community.Api? = null
    private var namespace: String? = null
    internal var deviceMediaControl: MediaControl? = null
    private var deviceLauncher: Launcher? = null
    private var deviceKeyControl: KeyControl? = null
    internal var playingDurationInSec: Long = 0
    /**
     * Used as the period of the position poll in startUpdating, so while media plays the position
     * is requested about once per second.
     */
    private val REFRESH_INTERVAL_MS = 1000

    /**
     * At most one timer is live: startUpdating cancels the old one before creating another, and
     * stopUpdating clears it.
     */
    private var refreshTimer: Timer? = null
    /**
     * performCloseMedia unsubscribes this, detaches the repository as its listener and nulls it
     * before stopping media.
     */
    internal var subscriptionPlayerState: ServiceSubscription<PlayStateListener>? = null
    /**
     * Holds the last status from either play-state listener; playPause toggles only from Playing
     * or Paused, so in any other state PLAY_PAUSE does nothing.
     */
    private var playState = PlayStateStatus.Idle

    /**
     * Stored by sendAdbConnect and completed in notifyConnectionEstablished; connection failures
     * are reported through flutterApi instead.
     */
    private var adbConnectEmitter: ObservableEmitter<Any>? = null
    private var currentCommandType = CommandType.NONE
    var connection: DeviceConnection? = null
    /**
     * Address the shell connection targets, set from the rebuilt device in sendAdbConnect or from
     * a list entry in getDeviceToConnect.
     */
    private var currentConnectedIP = ""
    /**
     * Shared scratch builder: each sender appends one line ending in a newline, queues the whole
     * string, then clears it with setLength(0), so no line carries over into the next command.
     */
    private val commandBuffer = StringBuilder()
    internal var managerListener: Community.ManagerListener? = null

    internal var deviceWebAppSession: WebAppSession? = null

    /**
     * sendData sends only while this is true, and stopBroadcast resets it.
     */
    @Volatile
    internal var isLaunched: Boolean = false
    private var appID: String? = null
    internal var launchSession: LaunchSession? = null

    /**
     * Makes initContext a one-time step, so repeated calls neither re-init discovery nor replace
     * the stored context.
     */
    private var wasInitialized = false
    private lateinit var context: Context

    /**
     * Attached by connect alongside a per-call listener. It forwards only the ready and disconnect
     * events to deviceEmitter and ignores the others.
     */
    private val localConnectListener = object : ConnectableDeviceListener {
        override fun onConnectionFailed(device: ConnectableDevice?, error: ServiceCommandError?) {}

        override fun onCapabilityUpdated(
            device: ConnectableDevice?,
            added: MutableList<String>?,
            removed: MutableList<String>?,
        ) {
        }

        override fun onPairingRequired(
            device: ConnectableDevice?,
            service: DeviceService?,
            pairingType: DeviceService.PairingType?,
        ) {
        }

        override fun onDeviceDisconnected(device: ConnectableDevice?) {
            device?.let {
                deviceEmitter.onNext(Pair(device.toDTODevice(), DeviceDisconnectedException()))
            }
        }

        override fun onDeviceReady(device: ConnectableDevice?) {
            device?.let {
                deviceEmitter.onNext(Pair(device.toDTODevice(), null))
            }
        }
    }

    // A Samsung device found through DIAL needs special handling.
    internal fun checkSpecialDevice(device: ConnectableDevice): Boolean {
        // The manufacturer is lowercased with Locale.ROOT, so a value such as "SAMSUNG
        // Electronics" matches whatever the default locale is.
        if (getServiceClass(device) == "DIALService" && device.manufacturer != null) {
            val manufacturer = device.manufacturer
            if (manufacturer.lowercase(Locale.ROOT).contains("samsung")) {
                return true
            }
        }
        return false
    }

    /**
     * Caches each capability from the connected device, reads the volume once through
     * VolumeCallback, and subscribes to play-state changes when media control is present. connect
     * calls it on both the already-connected path and the ready path.
     */
    internal fun setUpServices(device: ConnectableDevice) {
        Log.d(TAG, "device capabilities: ${device.capabilities.joinToString(",")}")

        deviceKeyControl = device.getCapability(KeyControl::class.java)

        deviceVolumeControl = device.getCapability(VolumeControl::class.java)
        deviceVolumeControl?.getVolume(VolumeCallback(this))

        deviceLauncher = device.getCapability(Launcher::class.java)

        deviceMediaControl = device.getCapability(MediaControl::class.java)

        deviceMediaPlayer = device.getCapability(MediaPlayer::class.java)
        deviceTextInputControl = device.getCapability(TextInputControl::class.java)
        deviceWebAppLauncher = device.getCapability(WebAppLauncher::class.java)

        // This anonymous listener does the same work as onSuccess below, except that it also
        // requests the duration on Playing and does not pass the play state to managerListener.
        deviceMediaControl?.let {
            it.subscribePlayState(object : PlayStateListener {
                override fun onError(error: ServiceCommandError?) {
                    Log.d(TAG, "playMedia PlayStateListener error: ${error?.message}")
                }

                override fun onSuccess(playState: PlayStateStatus?) {
                    Log.d(TAG, "playMedia PlayStateListener success: $playState")
                    playState?.let {
                        this@ChromeCastRepository.playState = playState
                        // isPlaying is true for Playing and Buffering, and isFinish only for
                        // Finished; for example, Buffering gives (true, false).
                        val stateInfo = Community.StateInfo(
                            playState == PlayStateStatus.Playing || playState == PlayStateStatus.Buffering,
                            playState == PlayStateStatus.Finished,
                        )
                        stateInfo.let {
                            flutterApi?.notifyMediaPlayState(it)
                        }
                        when (playState) {
                            PlayStateStatus.Playing -> {
                                startUpdating()
                                // Duration is requested only when the device advertises
                                // MediaControl.Duration; DurationCallback receives the result.
                                if (deviceMediaControl != null && connectedDevice?.hasCapability(MediaControl.Duration) == true) {
                                    deviceMediaControl?.getDuration(DurationCallback(this@ChromeCastRepository))
                                }
                            }

                            PlayStateStatus.Paused -> stopUpdating()
                            PlayStateStatus.Finished -> {
                                stopUpdating()
                                // A position and total of -1 tell both listeners that playback has
                                // ended.
                                val seekingInfo = Community.SeekingInfo(-1L, -1L)
                                flutterApi?.notifyMediaSeeking(seekingInfo)
                                managerListener?.notifyMediaSeeking(seekingInfo)
                            }

                            else -> {
                                stopUpdating()
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Replaces any running timer, so repeated Playing events never stack polls. The schedule has
     * delay 0, so the first position request fires at once and then every REFRESH_INTERVAL_MS on
     * the timer's own thread.
     */
    private fun startUpdating() {
        if (refreshTimer != null) {
            refreshTimer?.cancel()
            refreshTimer = null
        }
        refreshTimer = Timer()
        refreshTimer!!.schedule(object : TimerTask() {
            override fun run() {
                Timber.tag(TAG)
                Timber.i("refresh timer tick")
                if (deviceMediaControl != null && connectedDevice != null) {
                    // Position is requested only when the device advertises MediaControl.Position;
                    // PositionCallback handles the reply.
                    if (connectedDevice!!.hasCapability(MediaControl.Position)) {
                        deviceMediaControl?.getPosition(PositionCallback(this@ChromeCastRepository))
                    }
                }
            }
        }, 0, REFRESH_INTERVAL_MS.toLong())
    }

    private fun stopUpdating() {
        if (refreshTimer != null) {
            refreshTimer?.cancel()
            refreshTimer = null
        }
    }

    /**
     * Creates a crypto config on a background thread when none can be read, stores the context
     * that loadAdbCrypto needs, and initialises DiscoveryManager with the application context.
     */
    fun initContext(context: Context) {
        val comp = this
        if (comp.wasInitialized) return

        if (AdbUtils.readCryptoConfig(context.filesDir) == null) {
            Thread {
                AdbUtils.writeNewCryptoConfig(context.filesDir)
            }.start()
        }

        comp.context = context

        DiscoveryManager.init(context.applicationContext)
        comp.wasInitialized = true
    }

    /**
     * registerDeviceService runs as soon as discover is called, while the listener is added and
     * discovery started only on subscription. The Observable never completes, and updates,
     * removals and failures are ignored.
     */
    fun discover(services: Map<String, String>): Observable<Device> {
        registerDeviceService(services)
        return Observable.create { emitter ->
            DiscoveryManager.getInstance().addListener(object : DiscoveryManagerListener {
                override fun onDeviceAdded(manager: DiscoveryManager?, device: ConnectableDevice?) {
                    device ?: return
                    // Deduplicates by friendlyName only: a second device with the same name is
                    // neither stored nor emitted, even if its address differs.
                    if (listDevice.none { it.friendlyName == device.friendlyName }) {
                        listDevice.add(device)
                        emitter.onNext(device.toDTODevice())
                    }
                }

                override fun onDeviceUpdated(manager: DiscoveryManager?, device: ConnectableDevice?) {
                }

                override fun onDeviceRemoved(manager: DiscoveryManager?, device: ConnectableDevice?) {
                }

                override fun onDiscoveryFailed(manager: DiscoveryManager?, error: ServiceCommandError?) {
                }
            })
            DiscoveryManager.getInstance().start()
        }
    }

    /**
     * Finds the target, drops a different connected device, and emits true once the target is
     * ready or already connected. Errors arrive through ConnectFailedException.
     */
    fun connect(device: Device): Single<Boolean> {
        Log.d(TAG, "connect begin device: ${device.marshalled}")
        return Single.create({ emitter ->
            Log.d(TAG, "connect listDevice: $listDevice")
            var connectableDevice = ConnectableDevice()
            // With an empty list the device is rebuilt from its marshalled form. Otherwise the
            // loop keeps the last matching entry, and with no match it stays a blank
            // ConnectableDevice.
            if (listDevice.size == 0) {
                connectableDevice = ConnectableDevice(device.marshalled)
                Log.d(TAG, "connectableDevice: $connectableDevice")
            } else {
                for (item in listDevice) {
                    if (item.equalWith(device)) {
                        Log.d(TAG, "device found: $item\nisConnected = ${item.isConnected}")
                        connectableDevice = item
                    }
                }
            }

            // The old device's listeners are removed before it disconnects, so its disconnect
            // event does not reach deviceEmitter through localConnectListener.
            if (connectedDevice != null) {
                if (!connectedDevice!!.equalWith(device)) {
                    for (listener in connectedDevice!!.listeners) {
                        connectedDevice?.removeListener(listener)
                    }
                    connectedDevice!!.disconnect()
                }
            }

            // An already connected device skips listener setup and connect(), and succeeds at
            // once.
            if (connectableDevice.isConnected) {
                connectedDevice = connectableDevice
                setUpServices(connectableDevice)
                emitter.onSuccess(true)
                return@create
            }

            // Stale listeners from earlier connect calls are cleared so their emitters are not
            // signalled again, then localConnectListener and this call's listener are added.
            for (listener in connectableDevice.listeners) {
                connectableDevice.removeListener(listener)
            }
            connectableDevice.addListener(localConnectListener)
            connectableDevice.addListener(object : ConnectableDeviceListener {
                override fun onDeviceReady(readyDevice: ConnectableDevice?) {
                    connectedDevice = readyDevice
                    if (readyDevice != null) {
                        setUpServices(readyDevice)
                    }
                    // Emits success even when the ready callback passes a null device.
                    emitter.onSuccess(true)
                }

                override fun onDeviceDisconnected(disconnectedDevice: ConnectableDevice?) {
                }

                override fun onPairingRequired(
                    pairingDevice: ConnectableDevice?,
                    service: DeviceService?,
                    pairingType: DeviceService.PairingType?,
                ) {
                }

                override fun onCapabilityUpdated(
                    updatedDevice: ConnectableDevice?,
                    added: MutableList<String>?,
                    removed: MutableList<String>?,
                ) {
                }

                override fun onConnectionFailed(failedDevice: ConnectableDevice?, error: ServiceCommandError?) {
                    // tryOnError is used because the emitter may already have finished, in which
                    // case the error is dropped.
                    emitter.tryOnError(ConnectFailedException(error?.message ?: "connection failed"))
                }
            })
            Log.d(TAG, "start connect: $connectableDevice")
            connectableDevice.connect()
        })
    }

    fun disconnect(device: Device): Single<Boolean> {
        return Single.create({ emitter ->
            if (connectedDevice != null) {
                // True is emitted only when the requested device is the connected one, otherwise
                // DeviceNotFoundException.
                if (connectedDevice!!.equalWith(device)) {
                    for (listener in connectedDevice!!.listeners) {
                        connectedDevice?.removeListener(listener)
                    }
                    connectedDevice!!.disconnect()
                    emitter.onSuccess(true)
                }
            }
            emitter.tryOnError(DeviceNotFoundException("no such device: ${device.address}"))
        })
    }

    /**
     * Messages go to the web app session only while isLaunched is true; otherwise they are
     * dropped.
     */
    fun sendData(data: String) {
        if (isLaunched) {
            this.deviceWebAppSession?.sendMessage(data, sendDataCallback())
        }
    }

    /**
     * Builds a POST to the connected device's address and port from getPort on a GlobalScope
     * coroutine. For example, keyHold(Command.UP) posts to /keydown/KEYCODE_DPAD_UP. Reading
     * responseCode is the step that makes the request, which has no body.
     */
    fun sendHttp(action: String, command: String) {
        GlobalScope.launch {
            try {
                val httpConnection = URL(
                    "http://${connectedDevice?.ipAddress}:${connectedDevice?.let { getPort(it) }}/$action/$command"
                ).openConnection() as HttpURLConnection
                httpConnection.requestMethod = "POST"
                httpConnection.setRequestProperty("Content-Type", "application/json; utf-8")
                Log.d(TAG, "sendHTTP: responseCode: ${httpConnection.responseCode}")
            } catch (e: IOException) {
                Log.d(TAG, "sendHTTP error: ${e.message}")
            }
        }
    }

    fun sendText(text: String?) {
        Timber.tag(TAG)
        Timber.i(text)
        text?.let {
            // Quote the text for the device shell.
            val quoted = it.replace("'", "'\\''")
            commandBuffer.append("input text '" + quoted + "'")
            commandBuffer.append("\n")
            connection?.queueCommand(
                commandBuffer.toString()
            )
            commandBuffer.setLength(0)
        }
    }

    fun getMute() {
        // The result is delivered to MuteCallback.
        deviceVolumeControl?.getMute(MuteCallback())
    }

    fun setVolume(volume: Float) {
        // VolumeSetCallback gets the requested level and this repository along with the device's
        // reply.
        deviceVolumeControl?.setVolume(volume, VolumeSetCallback(volume, this@ChromeCastRepository))
    }

    /**
     * Stops polling at call time. On subscription it closes the current media first and issues
     * playMedia only after that stop reports back; results and errors reach the emitter through
     * PlayMediaChromeCall.
     */
    fun playMedia(
        url: String,
        mimeType: String,
        title: String,
        description: String,
        icon: String,
        loop: Boolean,
        inPlaylist: Boolean? = false,
    ): Observable<Any> {
        stopUpdating()
        return Observable.create { emitter ->
            performCloseMedia {
                val mediaInfo = MediaInfo.Builder(url, mimeType)
                    .setTitle(title)
                    .setDescription(description)
                    .setIcon(icon)
                    .build()
                deviceMediaPlayer?.playMedia(
                    mediaInfo,
                    loop,
                    PlayMediaChromeCall(
                        url,
                        mimeType,
                        title,
                        description,
                        icon,
                        this@ChromeCastRepository,
                        emitter
                    )
                )
            }
        }
    }

    fun displayImage(url: String, mimeType: String): Observable<Any> {
        Log.e(TAG, "playMedia mimeType: $mimeType")
        // Emits true or false per launch result and never completes.
        return Observable.create { emitter ->
            val info = MediaInfo.Builder(url, mimeType).build()
            deviceMediaPlayer?.displayImage(info, object : MediaPlayer.LaunchListener {
                override fun onSuccess(launchObject: MediaPlayer.MediaLaunchObject?) {
                    emitter.onNext(true)
                }

                override fun onError(error: ServiceCommandError?) {
                    emitter.onNext(false)
                }
            })
        }
    }

    /**
     * Key hold and release use the device's HTTP endpoint with key names from getChromeCastKey,
     * not the shell connection.
     */
    fun keyHold(command: Command) {
        sendHttp("keydown", getChromeCastKey(command))
    }

    fun keyRelease(command: Command) {
        sendHttp("keyup", getChromeCastKey(command))
    }

    /**
     * Navigation and system keys are sent as shell keyevent codes, the play commands toggle
     * through playPause, and STOP and the seek commands use media control. Any other command is
     * only logged.
     */
    fun postCommand(command: Command) {
        val listener = object : ResponseListener<Any> {
            override fun onSuccess(result: Any?) {
                Log.i(TAG, "postCommand success")
            }

            // Used only by STOP and the seek commands, this reports a press_remote_fail error with
            // the cause and, when connected, the device and its service class.
            override fun onError(serviceError: ServiceCommandError?) {
                val error = Community.ConnectionError()
                error.category = "press_remote_fail"
                serviceError?.let {
                    error.cause = serviceError.message
                }
                connectedDevice?.let {
                    error.device = it.toDTODevice()
                    error.serviceType = getServiceClass(it)
                }
                flutterApi?.notifyConnectionError(error)
            }
        }
        Log.d(TAG, "postCommand: ${command.name}")
        when (command) {
            Command.POWER -> sendAdbCommand("26")
            Command.HOME -> sendAdbCommand("3")
            Command.LEFT -> sendAdbCommand("21")
            Command.RIGHT -> sendAdbCommand("22")
            Command.UP -> sendAdbCommand("19")
            Command.DOWN -> sendAdbCommand("20")
            Command.BACK -> sendAdbCommand("4")
            Command.VOLUME_UP -> sendAdbCommand("24")
            Command.VOLUME_DOWN -> sendAdbCommand("25")
            Command.SEARCH -> sendAdbCommand("84")
            Command.ENTER -> sendAdbCommand("66")
            Command.KEY_MENU -> sendAdbCommand("82")
            Command.PLAY_PAUSE -> playPause()
            Command.PLAY -> playPause()
            Command.PAUSE -> playPause()
            Command.STOP -> {
                deviceMediaControl?.stop(listener)
            }
            Command.SEEK_BACKWARD -> deviceMediaControl?.rewind(listener)
            Command.SEEK_FORWARD -> deviceMediaControl?.fastForward(listener)
            else -> {
                Log.i(TAG, "postCommand else")
            }
        }
    }

    /**
     * Toggles based on the last reported playState with no response listener; for example,
     * Buffering or Idle leave playback untouched.
     */
    private fun playPause() {
        if (playState == PlayStateStatus.Playing) {
            deviceMediaControl?.pause(null)
        } else if (playState == PlayStateStatus.Paused) {
            deviceMediaControl?.play(null)
        }
    }

    /**
     * Fetches the installed app list and keeps only apps whose id is a key of logoByPackageName.
     * It emits the filtered list once and logs errors without emitting.
     */
    fun listChannel(): Observable<List<Any>> {
        Log.d(TAG, "listChannel : listDevice $listDevice")
        return Observable.create { emitter ->
            Log.d(TAG, "launcher = $deviceLauncher")
            val listChannel = mutableListOf<Community.Channel>()

            deviceLauncher?.getAppList(object : Launcher.AppListListener {
                override fun onError(error: ServiceCommandError?) {
                    error?.message?.let { Log.e("error", error.message) }
                }

                override fun onSuccess(apps: MutableList<AppInfo>?) {
                    apps?.let { list ->
                        list.forEach {
                            if (logoByPackageName.containsKey(it.id)) {
                                listChannel.add(
                                    Community.Channel(
                                        it.id,
                                        it.name,
                                        it.id,
                                        logoByPackageName[it.id]
                                    )
                                )
                            }
                        }
                        emitter.onNext(listChannel)
                    }
                }
            })
        }
    }

    fun seek(time: Long) {
        // The time is passed through unchanged, and SeekCallback handles the reply.
        deviceMediaControl?.seek(time, SeekCallback())
    }

    fun openChannel(channelID: String): Observable<Any> {
        return Observable.create { }
    }

    fun sendAdbConnect(device: Device): Observable<Any> {
        // Defers the connection to subscription time and hands the emitter to the private
        // overload, which stores it for notifyConnectionEstablished.
        return Observable.create { emitter ->
            sendAdbConnect(this, device, emitter)
        }
    }

    /**
     * Stops polling at call time. On subscription it sends stop without waiting, then emits true
     * and completes whatever the result; unlike performCloseMedia, it leaves
     * subscriptionPlayerState alone.
     */
    fun closeMedia(): Observable<Any> {
        stopUpdating()
        return Observable.create { emitter ->
            deviceMediaControl?.stop(null)
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

    fun stopDiscover() {
        DiscoveryManager.getInstance().stop()
    }

    /**
     * Only stops discovery.
     */
    fun onDestroy() {
        DiscoveryManager.getInstance().stop()
    }

    fun stopBroadcast() {
        // The session is disconnected before isLaunched is cleared and the reference dropped.
        deviceWebAppSession?.disconnectFromWebApp()
        isLaunched = false
        deviceWebAppSession = null
    }

    fun setFlutterApi(flutterApi: Community.Api) {
        this.flutterApi = flutterApi
    }

    fun setManagerListener(managerListener: Community.ManagerListener) {
        this.managerListener = managerListener
    }

    /**
     * Turns pairing on, then registers service and provider classes. An empty map registers Cast
     * only. Otherwise keys and values are class names under the two Connect SDK packages; for
     * example, {"CastService": "CastDiscoveryProvider"} registers the same pair. An unknown name
     * throws ClassNotFoundException from discover.
     */
    private fun registerDeviceService(services: Map<String, String>) {
        DiscoveryManager.getInstance().pairingLevel = DiscoveryManager.PairingLevel.ON

        if (services.isEmpty()) {
            DiscoveryManager.getInstance().registerDeviceService(
                CastService::class.java, CastDiscoveryProvider::class.java
            )
        } else {
            services.forEach {
                DiscoveryManager.getInstance().registerDeviceService(
                    Class.forName("com.connectsdk.service." + it.key) as Class<out DeviceService>,
                    Class.forName("com.connectsdk.discovery.provider." + it.value) as Class<out DiscoveryProvider>
                )
            }
        }
    }

    /**
     * Reads the config from context.filesDir, so initContext must have run first; context is
     * lateinit.
     */
    override fun loadAdbCrypto(devConn: DeviceConnection?): z2.b_2 {
        return AdbUtils.readCryptoConfig(context.filesDir)
    }

    override fun notifyConnectionEstablished(deviceConnection: DeviceConnection?) {
        // Null or already closed connections are ignored.
        if (deviceConnection == null || deviceConnection.isClosed) {
            return
        }
        // Completes the pending sendAdbConnect subscriber, then queues the package listing as the
        // first command and marks the command type as LISTAPP.
        adbConnectEmitter?.let { it.onComplete() }
        currentCommandType = CommandType.LISTAPP
        commandBuffer.append("pm list packages -3 -f")
        commandBuffer.append("\n")
        connection?.queueCommand(
            commandBuffer.toString()
        )
        commandBuffer.setLength(0)
    }

    /**
     * Builds a connect_device_fail error with the exception message and, if set, connectingDevice
     * and its service class. The notification is posted to the main looper rather than made on the
     * calling thread.
     */
    override fun notifyConnectionFailed(deviceConnection: DeviceConnection?, exception: Exception?) {
        val error = Community.ConnectionError()
        error.category = "connect_device_fail"
        exception?.let {
            error.cause = it.message
            Timber.tag(TAG)
            Timber.e(it.message)
        }
        connectingDevice?.let {
            error.device = it.toDTODevice()
            error.serviceType = connectingDevice?.let { device -> getServiceClass(device) }
        }
        Handler(Looper.getMainLooper()).post {
            flutterApi?.notifyConnectionError(error)
        }
    }

    override fun receivedData(deviceConnection: DeviceConnection?, data: ByteArray?, offset: Int, length: Int) {
    }

    override fun notifyStreamFailed(deviceConnection: DeviceConnection?, exception: Exception?) {
    }

    override fun notifyStreamClosed(deviceConnection: DeviceConnection?) {
    }

    /**
     * Callbacks for the repository's own PlayStateListener role, used where it is registered on
     * subscriptionPlayerState.
     */
    override fun onError(error: ServiceCommandError?) {
        Timber.tag(TAG)
        Timber.e(error?.message)
    }

    /**
     * Same state mapping as the listener in setUpServices, but it also notifies managerListener
     * and does not request the duration.
     */
    override fun onSuccess(status: PlayStateStatus?) {
        Timber.tag(TAG)
        Timber.i(Objects.toString(status))
        if (status != null) {
            playState = status
            val stateInfo = Community.StateInfo()
            stateInfo.isPlaying = status == PlayStateStatus.Playing || status == PlayStateStatus.Buffering
            stateInfo.isFinish = status == PlayStateStatus.Finished
            flutterApi?.notifyMediaPlayState(stateInfo)
            managerListener?.notifyMediaPlayState(stateInfo)
            when (status) {
                PlayStateStatus.Playing -> startUpdating()
                PlayStateStatus.Paused -> stopUpdating()
                PlayStateStatus.Finished -> {
                    stopUpdating()
                    val seekingInfo = Community.SeekingInfo()
                    seekingInfo.totalMilliSeconds = -1L
                    seekingInfo.position = -1L
                    flutterApi?.notifyMediaSeeking(seekingInfo)
                    managerListener?.notifyMediaSeeking(seekingInfo)
                }

                else -> stopUpdating()
            }
        }
    }

    /**
     * Invokes callback exactly once: true on a stop success, false on an error, and false at once
     * when there is no media control, because the ?. call yields null and the elvis branch runs.
     */
    private fun performCloseMedia(callback: (complete: Boolean) -> Unit) {
        stopUpdating()

        // Unsubscribing before the stop means status changes caused by stopping are no longer
        // delivered to this repository's onSuccess.
        if (subscriptionPlayerState != null) {
            subscriptionPlayerState?.unsubscribe()
            subscriptionPlayerState?.removeListener(this)
            subscriptionPlayerState = null
        }

        deviceMediaControl?.stop(object : ResponseListener<Any> {
            override fun onSuccess(object_: Any?) {
                callback(true)
                Log.d(TAG, "closeMedia success")
            }

            override fun onError(serviceCommandError: ServiceCommandError?) {
                callback(false)
                Log.d(TAG, "closeMedia error: ${serviceCommandError?.message}")
            }
        }) ?: callback(false)
    }

    fun openHulu(contentID: String? = ""): Observable<Any> {
        return Observable.create { }
    }

    fun openBrowser(url: String? = "google.com"): Observable<Any> {
        // Launches the browser at the given URL, google.com by default, and emits true or false
        // without completing.
        return Observable.create { emitter ->
            deviceLauncher?.launchBrowser(url, object : Launcher.AppLaunchListener {
                override fun onSuccess(launchSession: LaunchSession?) {
                    emitter.onNext(true)
                }

                override fun onError(error: ServiceCommandError?) {
                    emitter.onNext(false)
                }
            })
        }
    }

    fun openNetflix(contentID: String? = ""): Observable<Any> {
        return Observable.create { }
    }

    fun openYoutube(contentID: String? = "", beginTime: Float = 0f): Observable<Any> {
        // Passes the content id and start time to the launcher and emits true or false without
        // completing.
        return Observable.create { emitter ->
            deviceLauncher?.launchYouTube(contentID, beginTime, object : Launcher.AppLaunchListener {
                override fun onSuccess(launchSession: LaunchSession?) {
                    emitter.onNext(true)
                }

                override fun onError(error: ServiceCommandError?) {
                    emitter.onNext(false)
                }
            })
        }
    }

    /**
     * Same quoting as sendText, without logging.
     */
    private fun sendAdbText(command: String?) {
        command?.let {
            // Quote the text for the device shell.
            val quoted = it.replace("'", "'\\''")
            commandBuffer.append("input text '" + quoted + "'")
            commandBuffer.append("\n")
            connection?.queueCommand(
                commandBuffer.toString()
            )
            commandBuffer.setLength(0)
        }
    }

    /**
     * Starts a global search on the device with the text as its query, escaping it for a
     * double-quoted shell argument.
     */
    fun sendVoidAssistant(command: String?) {
        command?.let {
            try {
                // Escape the query for the double-quoted shell argument.
                val query = it.replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("\$", "\\\$").replace("`", "\\`")
                commandBuffer.append("am start -a \"android.search.action.GLOBAL_SEARCH\" --es query \"" + query + "\"")
                commandBuffer.append("\n")
                connection?.queueCommand(
                    commandBuffer.toString()
                )
                commandBuffer.setLength(0)
                Timber.tag(TAG)
                Timber.i(query)
            } catch (e: java.lang.Exception) {
                Timber.tag(TAG)
                Timber.e(e.toString())
            }
        }
    }

    /**
     * Resets the command type to NONE and queues one key event line; for example, "3" queues input
     * keyevent 3. Exceptions are logged and swallowed.
     */
    private fun sendAdbCommand(command: String) {
        try {
            currentCommandType = CommandType.NONE
            commandBuffer.append("input keyevent " + command)
            commandBuffer.append("\n")
            connection?.queueCommand(
                commandBuffer.toString()
            )
            commandBuffer.setLength(0)
            Log.i(TAG, "sendAdbCommand success: $command")
        } catch (ex: Exception) {
            Log.i(TAG, "sendAdbCommand error: $command")
        }
    }

    /**
     * Runs two passes. The first records the address of the last non-FireTV entry whose name
     * matches. The second returns the first matching FireTVService entry, or a blank
     * ConnectableDevice. So the shell may target the address of a different entry than the one
     * returned, and with no non-FireTV match the previous address is kept.
     */
    private fun getDeviceToConnect(item: Device): ConnectableDevice {
        for (i in listDevice.indices) {
            if (listDevice[i].friendlyName == item.name && getServiceClass(listDevice[i]) != "FireTVService") {
                currentConnectedIP = listDevice[i].ipAddress
                Log.d(TAG, "connect IP: ${getServiceClass(listDevice[i])}/${currentConnectedIP}")
            }
        }
        for (i in listDevice.indices) {
            if (listDevice[i].friendlyName == item.name && getServiceClass(listDevice[i]) == "FireTVService") {
                Log.d(TAG, listDevice[i].friendlyName.toString())
                return listDevice[i]
            }
        }
        return ConnectableDevice()
    }

    /**
     * Closes any existing connection before opening a new one to currentConnectedIP on port 5555.
     * It records connectingDevice so failures can name it.
     */
    private fun sendAdbConnect(
        comp: ChromeCastRepository,
        item: Device,
        emitter: ObservableEmitter<Any>,
    ) {
        comp.adbConnectEmitter = emitter
        val connectableDevice: ConnectableDevice
        // An empty list rebuilds the device from its marshalled JSON and "services" object, and the
        // shell connects to its address.
        if (comp.listDevice.size == 0) {
            connectableDevice = ConnectableDevice(item.marshalled)
            val service: DeviceService =
                DeviceService.getService(item.marshalled.getJSONObject("services"))
            connectableDevice.addService(service)
            currentConnectedIP = connectableDevice.ipAddress
            Log.d(TAG, "connectableDevice: $connectableDevice")
        } else {
            connectableDevice = comp.getDeviceToConnect(item)
        }
        comp.connection?.close()
        connectingDevice = connectableDevice
        comp.connection = DeviceConnection(comp, currentConnectedIP, 5555)
        comp.connection?.startConnect()
    }

    fun pair(device: Device): Observable<Any> {
        return Observable.create { }
    }

    /**
     * Launches the web app with a fixed id. On success it connects the session, with
     * WebAppConnectCallback carrying the url. On failure it notifies a WebAppState with isLaunched
     * false and hasError true.
     */
    fun connectBroadcast(url: String) {
        deviceWebAppLauncher?.launchWebApp(
            "YOUR_CAST_APP_ID",
            object : WebAppSession.LaunchListener {
                override fun onError(error: ServiceCommandError?) {
                    Timber.tag(TAG)
                    Timber.e(Objects.toString(error))

                    val state = Community.WebAppState()
                    state.isLaunched = false
                    state.hasError = true
                    flutterApi?.notifyWebAppState(state)
                }

                override fun onSuccess(session: WebAppSession?) {
                    session?.connect(WebAppConnectCallback(this@ChromeCastRepository, session, url))
                }
            })
    }
}

/**
 * Maps commands to Android key names for the keydown and keyup URLs. JUMP_MENU shares HOME's key,
 * and unmapped commands give an empty string, so the request path ends in /keydown/.
 */
fun getChromeCastKey(command: Command): String {
    return when (command) {
        Command.POWER -> "KEYCODE_POWER"
        Command.HOME -> "KEYCODE_HOME"
        Command.CHANNEL_DOWN -> "KEYCODE_PAGE_DOWN"
        Command.CHANNEL_UP -> "KEYCODE_PAGE_UP"
        Command.VOLUME_DOWN -> "KEYCODE_VOLUME_DOWN"
        Command.VOLUME_UP -> "KEYCODE_VOLUME_UP"
        Command.BACK -> "KEYCODE_BACK"
        Command.ENTER -> "KEYCODE_ENTER"
        Command.UP -> "KEYCODE_DPAD_UP"
        Command.DOWN -> "KEYCODE_DPAD_DOWN"
        Command.LEFT -> "KEYCODE_DPAD_LEFT"
        Command.RIGHT -> "KEYCODE_DPAD_RIGHT"
        Command.PLAY_PAUSE -> "KEYCODE_MEDIA_PLAY_PAUSE"
        Command.PLAY -> "KEYCODE_MEDIA_PLAY"
        Command.PAUSE -> "KEYCODE_MEDIA_PAUSE"
        Command.JUMP_MENU -> "KEYCODE_HOME"
        Command.KEY_MENU -> "KEYCODE_MENU"
        Command.SEEK_FORWARD -> "KEYCODE_MEDIA_FAST_FORWARD"
        Command.SEEK_BACKWARD -> "KEYCODE_MEDIA_REWIND"
        Command.STOP -> "KEYCODE_MEDIA_STOP"
        Command.SEARCH -> "KEYCODE_SEARCH"
        else -> ""
    }
}
