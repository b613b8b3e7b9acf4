/*
 * Casts media to a device found on the local network, using Connect SDK discovery and capabilities
 * plus a SamsungMediaPlayer wrapper for audio and generic video. Discovery fills listDevice and
 * emits ConnectableDevice values. connect then finds the chosen Device by address, attaches
 * listeners and, once the device is ready, caches the capability handles that the command methods
 * use. playMedia first closes any open media and then routes by MIME type, either to
 * SamsungMediaPlayer or to the MediaPlayer capability; the second route starts a one-second timer
 * that polls play state, duration and position. State, position and volume updates go to both
 * managerListener and flutterApi, connection changes go out on deviceEmitter, and fields such as
 * mPlayState, totalMilliSeconds and seekingPosition are written from SDK callbacks, Timer threads
 * and a main-dispatcher coroutine.
 */
package co.garrebex.fluttv.service.samsung

import android.content.Context
import android.net.Uri
import android.util.Log
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.serviceClass
import co.garrebex.fluttv.community.toDTODevice
import co.garrebex.fluttv.error.DeviceDisconnectedException
import co.garrebex.fluttv.error.PlayMediaException
import co.garrebex.fluttv.service.DeviceType
import com.connectsdk.core.MediaInfo
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.discovery.DiscoveryProvider
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.DLNAService
import com.connectsdk.service.DeviceService
import com.connectsdk.service.capability.KeyControl
import com.connectsdk.service.capability.Launcher
import com.connectsdk.service.capability.MediaControl
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.capability.VolumeControl
import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.command.ServiceSubscription
import com.connectsdk.service.sessions.LaunchSession
import com.samsung.multiscreen.Search
import app.stream.events.ResultCallback
import app.stream.events.ServiceError
import app.stream.events.ServiceInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import org.json.JSONObject
import websocket.RemoteControlSocket
import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.URI
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Holds one device session at a time: connectedDevice and the capability fields are replaced on
 * each successful connect, and the playback fields are reset by performPlayMedia. deviceEmitter
 * receives one Pair per connection event, with a null Throwable when a device is ready and
 * DeviceDisconnectedException when it is lost. listDevice is shared with the caller and rebuilt by
 * discover.
 */
class SamsungRepository(
    private val deviceEmitter: ObservableEmitter<Pair<Device, Throwable?>>,
    internal val listDevice: MutableList<ConnectableDevice>,
) {

    /**
     * Both listener fields receive the same notifications. Either may be null, so every forward
     * uses a safe call and a missing receiver is skipped without error.
     */
    internal var flutterApi: Community.Api? = null
    private var managerListener: Community.ManagerListener? = null

    private val TAG = "SamsungRepository"

    private lateinit var samsungSearch: Search

    /**
     * Set by connect or ConnectResultListener and cleared by disconnect. performPlayMedia and
     * connectBroadcast dereference it with !!, so they throw when no device is connected.
     */
    internal var connectedDevice: ConnectableDevice? = null

    /**
     * Session of the media last launched through the MediaPlayer capability. performCloseMedia and
     * closeMedia close it, and a null value means there is nothing to close.
     */
    internal var launchSession: LaunchSession? = null

    /**
     * The capability handles are filled by setUpServices and may each be null when the device
     * lacks that capability. Every call on them uses ?., so a missing capability turns the command
     * into a silent no-op.
     */
    private var deviceKeyControl: KeyControl? = null

    private var deviceVolumeControl: VolumeControl? = null

    private var deviceLauncher: Launcher? = null

    internal var deviceMediaControl: MediaControl? = null

    private var deviceMediaPlayer: MediaPlayer? = null

    private var currentDeviceType: DeviceType? = null

    /**
     * Duration in ms, or -1 while unknown. durationListener and the onStreamingStarted callbacks
     * write it, and performPlayMedia resets it. It fills SeekingInfo and is used to compute the
     * time left in positionListener.
     */
    internal var totalMilliSeconds: Long = -1
    /**
     * Stored only after a successful MediaPlayer launch and cleared by playMedia. Because of this,
     * the one-time replay in playStateListener can only re-launch the media that is currently
     * playing.
     */
    internal var playingMediaInfo: MediaInfo? = null

    /**
     * Limits the replay in playStateListener to once per playMedia; only performPlayMedia sets it
     * back to false.
     */
    private var retryPlay = false

    /**
     * Last non-null position reported to positionListener, reset to 0 for each playback.
     * PositionFinishTask compares it with totalMilliSeconds.
     */
    private var seekingPosition: Long = 0
    /**
     * Makes initContext idempotent.
     */
    private var wasInitialized: Boolean = false

    /**
     * Play-state subscription from the last launch; performCloseMedia detaches playStateListener
     * from it before new media starts.
     */
    private var subscribe: ServiceSubscription<MediaControl.PlayStateListener>? = null
    /**
     * Both timers use REFRESH_INTERVAL_MS as their period. A cancelled java.util.Timer cannot be
     * scheduled again, so every restart builds a new Timer.
     */
    private var playStateTimer: Timer? = null
    private var refreshTimer: Timer? = null
    private val REFRESH_INTERVAL_MS = 1000
    /**
     * Cached play state. Null means unknown, which makes playPause ask the device before it
     * toggles.
     */
    private var mPlayState: MediaControl.PlayStateStatus? = null
    private var mediaPlayer = SamsungMediaPlayer()
    /**
     * True once positionListener has seen the media within its last 2000 ms and armed
     * finishMediaTimer. Later polls in the same window then do not arm it again.
     */
    private var mediaFinishing: Boolean = false
    private var finishMediaTimer: Timer? = null

    /**
     * Attached by connect to the device being connected. It keeps the player service in step with
     * the connection and reports each ready or disconnected event on deviceEmitter.
     */
    private val localConnectListener: ConnectableDeviceListener =
        object : ConnectableDeviceListener {
            override fun onConnectionFailed(device: ConnectableDevice?, error: ServiceCommandError?) {}
            override fun onPairingRequired(
                device: ConnectableDevice?,
                service: DeviceService?,
                pairingType: DeviceService.PairingType?,
            ) {
                Log.i(TAG, "OnPairing: $device")
            }

            override fun onCapabilityUpdated(
                device: ConnectableDevice?,
                added: List<String>?,
                removed: List<String>?,
            ) {
            }

            override fun onDeviceReady(device: ConnectableDevice?) {
                if (device != null) {
                    // The service is created here for the ready device's IP address, so the
                    // SamsungMediaPlayer route has a service when media is played later.
                    mediaPlayer.createService(device.ipAddress)
                    // A ready device is published with a null Throwable. A missing manufacturer,
                    // model name or model number becomes an empty string.
                    deviceEmitter.onNext(
                        Pair(
                            Device(
                                id = device.id,
                                name = device.friendlyName,
                                deviceType = DeviceType.SAMSUNG,
                                address = device.ipAddress,
                                port = "8002",
                                manufacturer = device.manufacturer ?: "",
                                serviceClass = device.serviceClass,
                                modelName = device.modelName ?: "",
                                modelNumber = device.modelNumber ?: "",
                                marshalled = device.toJSONObject()
                            ), null
                        )
                    )
                    Log.i(TAG, "OnReady: $device")
                }
            }

            override fun onDeviceDisconnected(device: ConnectableDevice?) {
                if (device != null) {
                    mediaPlayer.removeService()
                    // Published together with DeviceDisconnectedException, so receivers can tell
                    // it apart from a ready event for the same id.
                    deviceEmitter.onNext(
                        Pair(
                            Device(
                                device.id,
                                device.friendlyName,
                                DeviceType.SAMSUNG,
                                device.ipAddress,
                                "8060",
                                "",
                                "",
                                device.toJSONObject()
                            ), DeviceDisconnectedException()
                        )
                    )
                }
            }
        }
    /**
     * Receives events from the video side of SamsungMediaPlayer. Each event updates mPlayState and
     * is forwarded to both listeners. onStreamingStarted only records the duration, which later
     * onCurrentPlayTime reports use as the total.
     */
    private val videoPlayerListener = OnVideoPlayerListener(object : OnMediaPlayerListener {
        override fun onCurrentPlayTime(position: Int) {
            Timber.tag(TAG)
            Timber.e("onCurrentPlayTime: $position")
            val seekingInfo = Community.SeekingInfo()
            // Example: after onStreamingStarted(90000), a report of 30000 sends position 30000 of
            // total 90000. Before that call, the total is the -1 set by performPlayMedia.
            seekingInfo.totalMilliSeconds = totalMilliSeconds
            seekingInfo.position = position.toLong()
            managerListener?.notifyMediaSeeking(seekingInfo)
            flutterApi?.notifyMediaSeeking(seekingInfo)
        }

        override fun onPause() {
            Timber.tag(TAG)
            Timber.e("onPause")
            mPlayState = MediaControl.PlayStateStatus.Paused
            val stateInfo = Community.StateInfo()
            stateInfo.isPlaying = mPlayState == MediaControl.PlayStateStatus.Playing
            managerListener?.notifyMediaPlayState(stateInfo)
            flutterApi?.notifyMediaPlayState(stateInfo)
        }

        override fun onPlay() {
            Timber.tag(TAG)
            Timber.e("onPlay")
            mPlayState = MediaControl.PlayStateStatus.Playing
            val stateInfo = Community.StateInfo()
            stateInfo.isPlaying = true
            managerListener?.notifyMediaPlayState(stateInfo)
            flutterApi?.notifyMediaPlayState(stateInfo)
        }

        override fun onStart() {
            Timber.tag(TAG)
            Timber.e("onStart")
            mPlayState = MediaControl.PlayStateStatus.Playing
            val stateInfo = Community.StateInfo()
            stateInfo.isPlaying = true
            managerListener?.notifyMediaPlayState(stateInfo)
            flutterApi?.notifyMediaPlayState(stateInfo)
        }

        // Completion sends isFinish true with isPlaying false. It is the only event in this
        // listener that sets isFinish.
        override fun onStreamingCompleted() {
            Timber.tag(TAG)
            Timber.e("onStreamingCompleted")
            mPlayState = MediaControl.PlayStateStatus.Finished
            val stateInfo = Community.StateInfo()
            stateInfo.isPlaying = false
            stateInfo.isFinish = true
            managerListener?.notifyMediaPlayState(stateInfo)
            flutterApi?.notifyMediaPlayState(stateInfo)
        }

        override fun onStreamingStarted(duration: Int) {
            Timber.tag(TAG)
            Timber.e("onStreamingStarted: $duration")
            totalMilliSeconds = duration.toLong()
        }

    })
    /**
     * Uses the same mapping as videoPlayerListener, for the audio side of SamsungMediaPlayer; its
     * onPause sets isPlaying false directly.
     */
    private val audioPlayerListener = OnAudioPlayerListener(object : OnMediaPlayerListener {
        override fun onCurrentPlayTime(position: Int) {
            Timber.tag(TAG)
            Timber.e("onCurrentPlayTime: $position")
            val seekingInfo = Community.SeekingInfo()
            seekingInfo.totalMilliSeconds = totalMilliSeconds
            seekingInfo.position = position.toLong()
            managerListener?.notifyMediaSeeking(seekingInfo)
            flutterApi?.notifyMediaSeeking(seekingInfo)
        }

        override fun onPause() {
            Timber.tag(TAG)
            Timber.e("onPause")
            mPlayState = MediaControl.PlayStateStatus.Paused
            val stateInfo = Community.StateInfo()
            stateInfo.isPlaying = false
            managerListener?.notifyMediaPlayState(stateInfo)
            flutterApi?.notifyMediaPlayState(stateInfo)
        }

        override fun onPlay() {
            Timber.tag(TAG)
            Timber.e("onPlay")
            mPlayState = MediaControl.PlayStateStatus.Playing
            val stateInfo = Community.StateInfo()
            stateInfo.isPlaying = true
            managerListener?.notifyMediaPlayState(stateInfo)
            flutterApi?.notifyMediaPlayState(stateInfo)
        }

        override fun onStart() {
            Timber.tag(TAG)
            Timber.e("onStart")
            mPlayState = MediaControl.PlayStateStatus.Playing
            val stateInfo = Community.StateInfo()
            stateInfo.isPlaying = true
            managerListener?.notifyMediaPlayState(stateInfo)
            flutterApi?.notifyMediaPlayState(stateInfo)
        }

        override fun onStreamingCompleted() {
            Timber.tag(TAG)
            Timber.e("onStreamingCompleted")
            mPlayState = MediaControl.PlayStateStatus.Finished
            val stateInfo = Community.StateInfo()
            stateInfo.isPlaying = false
            stateInfo.isFinish = true
            managerListener?.notifyMediaPlayState(stateInfo)
            flutterApi?.notifyMediaPlayState(stateInfo)
        }

        override fun onStreamingStarted(duration: Int) {
            Timber.tag(TAG)
            Timber.e("onStreamingStarted: $duration")
            totalMilliSeconds = duration.toLong()
        }

    })

    /**
     * Handles both the polled answers requested by updatePlayState and pushes from the
     * subscription made in PlayMediaInfoListener. While the state is playing or buffering, it
     * requests duration and position, and those requests drive durationListener and
     * positionListener. Any other state stops only refreshTimer, so the play-state poll keeps
     * running.
     */
    private val playStateListener: MediaControl.PlayStateListener =
        object : MediaControl.PlayStateListener {
            override fun onError(error: ServiceCommandError?) {
                error?.printStackTrace()
                Timber.tag(TAG)
                Timber.i(error?.message)
            }

            override fun onSuccess(power: MediaControl.PlayStateStatus?) {

                Timber.tag(TAG)
                Timber.v(power.toString())
                if (power != null) {
                    val stateInfo = Community.StateInfo()
                    // Buffering counts as playing, so receivers see isPlaying true while the
                    // device buffers.
                    stateInfo.isPlaying =
                        power == MediaControl.PlayStateStatus.Playing || (power == MediaControl.PlayStateStatus.Buffering)
                    if (power == MediaControl.PlayStateStatus.Playing || power == MediaControl.PlayStateStatus.Buffering) {
                        // Each request is sent only if the device reports the matching capability.
                        // The answers arrive asynchronously in the listeners below.
                        if (deviceMediaControl != null && connectedDevice != null && connectedDevice!!.hasCapability(
                                MediaControl.Duration
                            )
                        ) {
                            deviceMediaControl?.getDuration(durationListener)
                        }
                        if (deviceMediaControl != null && connectedDevice != null && connectedDevice!!.hasCapability(
                                MediaControl.Position
                            )
                        ) {
                            deviceMediaControl?.getPosition(positionListener)
                        }
                    } else {
                        stopUpdating()
                    }
                    // The state is cached after the duration and position requests are sent, so
                    // playPause sees the newest value.
                    mPlayState = power
                    if (power == MediaControl.PlayStateStatus.Finished) {
                        stopUpdating()

                        // replay once when playback finished without any progress
                        if (!retryPlay && ((seekingPosition * totalMilliSeconds) <= 0) && playingMediaInfo != null) {
                            // The product is <= 0 while either value is still 0 or -1. For
                            // example, position 0 with total 60000 gives 0 and replays, while
                            // position 5000 with total 60000 is positive and does not. The replay
                            // calls playMediaInfo with empty callbacks, so no Observable is
                            // notified, and retryPlay stays true until the next performPlayMedia.
                            retryPlay = true
                            playMediaInfo(playingMediaInfo!!, {}, {})
                        }
                    }
                    managerListener?.notifyMediaPlayState(stateInfo)
                    flutterApi?.notifyMediaPlayState(stateInfo)

                    // After a finish, only flutterApi also receives position and total of -1,
                    // which clears its progress; managerListener gets no such reset.
                    if (power == MediaControl.PlayStateStatus.Finished) {
                        if (flutterApi != null) {
                            val seekingInfo = Community.SeekingInfo()
                            seekingInfo.totalMilliSeconds = -1L
                            seekingInfo.position = -1L
                            flutterApi?.notifyMediaSeeking(seekingInfo)
                        }
                    }
                }
            }
        }

    /**
     * Answers the position requests sent by playStateListener. It forwards every position that is
     * not past the duration, remembers it in seekingPosition and, when the end is near, arms
     * PositionFinishTask once.
     */
    private val positionListener = object : MediaControl.PositionListener {
        override fun onError(error: ServiceCommandError?) {
            Log.e(TAG, "PositionListener err: $error")
        }

        override fun onSuccess(position: Long?) {
            // A null position counts as 0. Example: total 60000 and position 58500 give 1500.
            // While the total is still -1, timeLeft is negative and the report is dropped before
            // any notification.
            val timeLeft = totalMilliSeconds - (position ?: 0)
            if (timeLeft < 0) {
                return
            }
            Log.d(
                TAG,
                "PositionListener onSuccess: position: $position/$totalMilliSeconds, mPlayState: ${mPlayState.toString()}, mediaFinishing: $mediaFinishing"
            )
            val seekingInfo = Community.SeekingInfo()
            seekingInfo.totalMilliSeconds = totalMilliSeconds
            seekingInfo.position = position
            if (position != null) {
                seekingPosition = position
            }
            managerListener?.notifyMediaSeeking(seekingInfo)
            flutterApi?.notifyMediaSeeking(seekingInfo)

            // Outside the last 2000 ms, or with unusable values, the finishing flag is cleared, so
            // the task can be armed again after a seek back.
            if (position == null || position <= 0
                || totalMilliSeconds <= 0
                || timeLeft > 2000
            ) {
                mediaFinishing = false
                return
            }

            // Example: total 60000 and position 58500 arm the task for 1500 ms. The next poll at
            // 59500 finds mediaFinishing true and leaves the timer alone.
            if (!mediaFinishing) {
                mediaFinishing = true
                finishMediaTimer?.cancel()
                val timer = Timer()
                timer.schedule(PositionFinishTask(this@SamsungRepository), timeLeft)
                finishMediaTimer = timer
            }
        }
    }

    /**
     * Stores the answer in totalMilliSeconds. A null answer or an error keeps the previous value.
     */
    private val durationListener = object : MediaControl.DurationListener {
        override fun onError(error: ServiceCommandError?) {
            Log.d(
                TAG, "playMedia DurationListener error: ${error?.message}"
            )
        }

        override fun onSuccess(duration: Long?) {
            Log.d(
                TAG, "playMedia DurationListener success: $totalMilliSeconds"
            )
            if (duration != null) {
                totalMilliSeconds = duration
            }
        }
    }


    /**
     * Must run before discover, stopDiscover and onDestroy, because samsungSearch is lateinit and
     * the DiscoveryManager used by discover is initialised here. Repeat calls return at once.
     */
    fun initContext(context: Context) {
        if (wasInitialized) {
            return
        }
        samsungSearch = ServiceInfo.search(context)

        DiscoveryManager.init(context.applicationContext)
        wasInitialized = true
    }

    /**
     * Clears listDevice at call time, but registration and discovery start only on subscribe. Each
     * new device passes through checkExistDevice, which also decides whether it is stored for
     * connect. Disposing the subscription removes the listener but leaves DiscoveryManager running
     * until stopDiscover.
     */
    fun discover(
        deviceType: DeviceType,
        servicesMap: Map<String, String>,
    ): Observable<ConnectableDevice> {
        listDevice.clear()
        return Observable.create { emitter ->
            registerDeviceService(deviceType, servicesMap)
            val discoveryListener = object : DiscoveryManagerListener {
                override fun onDeviceAdded(manager: DiscoveryManager?, device: ConnectableDevice?) {
                    // checkExistDevice returns true only for filtered entries, so every other
                    // added device is emitted.
                    if (device != null && !checkExistDevice(device)) {
                        emitter.onNext(device)
                    }
                }

                override fun onDeviceUpdated(manager: DiscoveryManager?, device: ConnectableDevice?) {}

                override fun onDeviceRemoved(manager: DiscoveryManager?, device: ConnectableDevice?) {}

                override fun onDiscoveryFailed(manager: DiscoveryManager?, error: ServiceCommandError?) {}
            }
            DiscoveryManager.getInstance().addListener(discoveryListener)
            emitter.setCancellable { DiscoveryManager.getInstance().removeListener(discoveryListener) }
            DiscoveryManager.getInstance().start()
        }
    }

    /**
     * Stops both discovery mechanisms. initContext must have run first, because samsungSearch is
     * lateinit.
     */
    fun stopDiscover() {
        samsungSearch.stop()
        DiscoveryManager.getInstance().stop()
    }

    /**
     * Publishes a disconnection for a lost service. Null services or fields become empty strings,
     * and an empty JSONObject serves as the marshalled form.
     */
    fun onLost(service: ServiceInfo?) {
        if (service?.uri?.host == connectedDevice?.ipAddress) {
        }
        deviceEmitter.onNext(
            Pair(
                Device(
                    service?.id ?: "",
                    service?.name ?: "",
                    DeviceType.SAMSUNG,
                    service?.uri?.host ?: "",
                    "8002",
                    "",
                    "",
                    JSONObject()
                ), DeviceDisconnectedException()
            )
        )
    }

    /**
     * Resolves the Device to a discovered ConnectableDevice by address. The Single completes with
     * true once the device is ready or false when the connection fails, and it never signals an
     * error.
     */
    fun connect(device: Device): Single<Boolean> {
        Log.d(TAG, "connect begin device: ${device.address}")
        return Single.create { emitter ->
            var connectableDevice = ConnectableDevice()
            // The last entry with the same IP and a serviceClass other than DIALService wins. If
            // no entry matches, the fresh ConnectableDevice created above is used.
            if (listDevice.size != 0) {
                for (item in listDevice) {
                    if (item.ipAddress == device.address && item.serviceClass != "DIALService") {
                        Log.d(TAG, "device found: $item\nisConnected = ${item.isConnected}")
                        connectableDevice = item
                    }
                }
            }
            // A different device that is still connected is detached and disconnected first.
            // Reconnecting to the same address keeps the current connection.
            if (connectedDevice != null && connectedDevice!!.ipAddress != device.address) {
                for (listener in connectedDevice!!.listeners) {
                    connectedDevice?.removeListener(listener)
                }
                connectedDevice?.disconnect()
            }
            // An already connected device is reused at once, without touching its listeners or
            // calling connect again.
            if (connectableDevice.isConnected) {
                connectedDevice = connectableDevice
                setUpServices(connectableDevice)
                emitter.onSuccess(true)
                return@create
            }
            // Listeners from earlier connect calls are removed so they receive no further events.
            // localConnectListener then publishes the event, and ConnectResultListener completes
            // this Single.
            for (listener in connectableDevice.listeners) {
                connectableDevice.removeListener(listener)
            }
            connectableDevice.addListener(localConnectListener)
            connectableDevice.addListener(ConnectResultListener(emitter))
            connectableDevice.connect()
            Log.d(TAG, "start connect: $connectableDevice")
        }
    }

    /**
     * Only clears the connection reference and stops both timers. The ConnectableDevice itself is
     * not told to disconnect, and the Single always succeeds.
     */
    fun disconnect(): Single<Boolean> {
        return Single.create { emitter ->
            connectedDevice = null
            stopUpdating()
            stopUpdatePlayState()
            emitter.onSuccess(true)
        }
    }

    /**
     * Cancels the refresh timer and drops the reference, so a later start builds a new timer.
     */
    private fun stopUpdating() {
        refreshTimer?.cancel()
        refreshTimer = null
    }

    /**
     * Cancels the play-state poll but keeps the reference; updatePlayState cancels it again, which
     * has no effect, and then replaces it.
     */
    fun stopUpdatePlayState() {
        playStateTimer?.cancel()
    }

    private fun startUpdating() {
        if (refreshTimer != null) {
            refreshTimer?.cancel()
            refreshTimer = null
        }

        refreshTimer = Timer()
        refreshTimer!!.schedule(RefreshTask(), 0, REFRESH_INTERVAL_MS.toLong())
    }

    /**
     * Restarts the poll: any previous timer is cancelled, and a new one asks for the play state at
     * once and then every 1000 ms. Each tick sends a request only while MediaControl is set and
     * the device has the PlayState capability, and the answers go to playStateListener.
     */
    fun updatePlayState() {
        if (playStateTimer != null) {
            playStateTimer!!.cancel()
        }
        playStateTimer = Timer()
        playStateTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if (deviceMediaControl != null && connectedDevice != null && connectedDevice!!.hasCapability(
                        MediaControl.PlayState
                    )
                ) {
                    deviceMediaControl?.getPlayState(playStateListener)
                }
            }
        }, 0, REFRESH_INTERVAL_MS.toLong())
    }

    /**
     * Clears playingMediaInfo at call time, so a pending replay cannot restart old media. On
     * subscribe, the current media is closed before the new item plays. The Observable completes
     * when playback starts and errors with PlayMediaException otherwise.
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
        Timber.tag(TAG)
        Timber.v("PlayMedia url: $url")
        playingMediaInfo = null
        return Observable.create { emitter ->
            performCloseMedia {
                performPlayMedia(emitter, url, mimeType, title, description, icon, loop)
            }
        }
    }

    /**
     * The cleanup before the return runs at call time, even if the Observable is never subscribed;
     * the close itself runs on subscribe.
     */
    fun closeMedia(): Observable<Any> {
        Log.d(TAG, "closeMedia called")
        mediaFinishing = false
        finishMediaTimer?.cancel()
        stopUpdating()
        stopUpdatePlayState()
        return Observable.create { emitter ->
            mediaPlayer.closePlayer()
            deviceKeyControl?.home(null)
            val session = launchSession
            if (session == null) {
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
                return@create
            }
            // With a session, completion waits for the device. The session is cleared only on
            // success, so after a failed close it remains for the next performCloseMedia.
            deviceMediaPlayer?.closeMedia(session, object : ResponseListener<Any> {
                override fun onSuccess(obj: Any?) {
                    launchSession = null
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }

                override fun onError(error: ServiceCommandError?) {
                    Log.e(TAG, "closeMedia onError: ${error?.message}")
                    if (!emitter.isDisposed) {
                        emitter.onError(error ?: PlayMediaException())
                    }
                }
            })
        }
    }

    /**
     * Maps remote commands onto the cached capabilities. PAUSE, PLAY and PLAY_PAUSE all toggle
     * through playPause, so PAUSE on paused media resumes it. Commands not listed are ignored.
     */
    fun postCommand(command: Command) {
        Log.d(TAG, "postCommand: $command")
        when (command) {
            Command.LEFT -> deviceKeyControl?.left(null)
            Command.RIGHT -> deviceKeyControl?.right(null)
            Command.UP -> deviceKeyControl?.up(null)
            Command.DOWN -> deviceKeyControl?.down(null)
            Command.OK -> deviceKeyControl?.ok(null)
            Command.BACK -> deviceKeyControl?.back(null)
            Command.HOME -> deviceKeyControl?.home(null)
            Command.PAUSE, Command.PLAY, Command.PLAY_PAUSE -> playPause()
            Command.STOP -> deviceMediaControl?.stop(null)
            Command.SEEK_FORWARD -> deviceMediaControl?.fastForward(null)
            Command.SEEK_BACKWARD -> deviceMediaControl?.rewind(null)
            else -> {}
        }
    }

    /**
     * The position is passed unchanged to MediaControl.seek, and SeekListener only logs failures.
     */
    fun seek(position: Long) {
        Log.d(
            TAG,
            "seek position: $position, deviceMediaControl: $deviceMediaControl"
        )
        deviceMediaControl?.seek(position, SeekListener())
    }

    /**
     * The value is passed to VolumeControl unchanged, and failures are only logged.
     */
    fun setVolume(f: Float) {
        deviceVolumeControl?.setVolume(f, VolumeSetListener())
    }

    /**
     * Stops only the search created in initContext, which must have run first.
     */
    fun onDestroy() {
        samsungSearch.stop()
    }

    /**
     * Caches every capability handle of the newly connected device. It also asks for the current
     * volume, which reaches both listeners through VolumeListener.
     */
    internal fun setUpServices(device: ConnectableDevice) {
        deviceKeyControl = device.getCapability(
            KeyControl::class.java
        )
        deviceVolumeControl = device.getCapability(VolumeControl::class.java)
        deviceVolumeControl?.getVolume(VolumeListener(this))
        deviceLauncher = device.getCapability(
            Launcher::class.java
        )
        deviceMediaControl = device
            .getCapability(MediaControl::class.java)
        deviceMediaPlayer = device.getCapability(
            MediaPlayer::class.java
        )
    }

    /**
     * Toggles playback from the cached mPlayState: Playing pauses and Paused plays. With no cached
     * state, it asks the device first and then runs again with the answer.
     */
    private fun playPause() {
        Log.d(
            TAG,
            "playPause mPlayState: ${mPlayState.toString()}, deviceMediaControl: $deviceMediaControl"
        )
        when (mPlayState) {
            null -> {
                deviceMediaControl?.getPlayState(object : MediaControl.PlayStateListener {

                    override fun onError(error: ServiceCommandError?) {
                        Log.e(TAG, "deviceMediaControl.getPlayState onError: $error")
                    }

                    // A null answer is logged and the command is dropped. A non-null answer is
                    // cached, so the recursive call reaches
                    // the Playing or Paused branch. Buffering, Finished and other states fall to
                    // the empty branch and do nothing.
                    override fun onSuccess(power: MediaControl.PlayStateStatus?) {
                        if (power == null) {
                            Log.e(TAG, "deviceMediaControl.getPlayState returned no state")
                            return
                        } else if (mPlayState != power) {
                            mPlayState = power
                        }
                        playPause()
                    }
                })
            }
            MediaControl.PlayStateStatus.Playing -> pause()

            MediaControl.PlayStateStatus.Paused -> play()
            else -> {}
        }
    }

    private fun pause() {
        deviceMediaControl?.pause(PauseListener())
    }

    private fun play() {
        deviceMediaControl?.play(PlayListener())
    }

    /**
     * Builds the HTTP base URL on port 8001. A null address appears as the text null in the URL.
     */
    private fun formatApiSamsung(ipAddress: String?): String {
        return "http://$ipAddress:8001/api/v2/"
    }

    private fun getSamsungService(ip: String): ServiceInfo {
        return Single.create<ServiceInfo> { emitter ->
            ServiceInfo.request(
                Uri.parse(formatApiSamsung(ip)),
                30000,
                object : ResultCallback<ServiceInfo> {
                    override fun onSuccess(result: ServiceInfo) {
                        emitter.onSuccess(result)
                    }

                    override fun onError(error: ServiceError?) {
                        emitter.onError(Throwable(error?.message))
                    }
                }
            )
        }.blockingGet()
    }

    /**
     * Opens a secure WebSocket to the connected device's remote-control channel. Once connected,
     * it sends one JSON message asking the host to open the browser app on url, then closes the
     * socket. connectedDevice must be set, and a failure is reported to flutterApi as
     * cast_browser_fail.
     */
    fun connectBroadcast(url: String) {
        // Declared before it is assigned, so the listener built in the same expression can reach
        // the socket from its callbacks.
        var socketClient: RemoteControlSocket? = null
        socketClient = createSocketClient(
            connectedDevice!!.ipAddress,
            object : SocketListener {
                override fun onSuccess() {
                    socketClient?.sendTextMessage(
                        "{\"method\":\"ms.channel.emit\",\"params\":{\"event\":\"ed.apps.launch\",\"to\":\"host\",\"data\":{\"action_type\":\"DEEP_LINK\",\"appId\":\"org.tizen.browser\",\"metaTag\":\"web=$url\"}}}"
                    )
                    socketClient?.close()
                }

                override fun onError(e: Exception?) {
                    Log.e(TAG, "connectBroadcast onError: ${e?.message}")
                    val connectionError = Community.ConnectionError().apply {
                        category = "cast_browser_fail"
                        if (e != null) {
                            cause = e.message
                        }
                        if (connectedDevice != null) {
                            device = connectedDevice!!.toDTODevice()
                            serviceType = connectedDevice!!.serviceClass
                        }
                    }
                    flutterApi?.notifyConnectionError(connectionError)
                }
            }
        )
        // The custom SSL socket factory is set only when createSSLContext returns a context.
        val sslContext = createSSLContext()
        if (sslContext != null) {
            socketClient?.setSSLSocketFactory(sslContext.socketFactory)
        }
        socketClient?.connect()
    }

    /**
     * Looks up the device's service description with a 2 s timeout and asks it to stop the browser
     * app. All results, including errors, are ignored, and nothing happens without a connected
     * device.
     */
    fun stopBroadcast() {
        connectedDevice?.let {
            ServiceInfo.request(
                Uri.parse(formatApiSamsung(it.ipAddress)),
                TimeUnit.SECONDS.toMillis(2).toInt(),
                object : ResultCallback<ServiceInfo> {
                    override fun onSuccess(service: ServiceInfo) {
                        Log.d(TAG, "connectBroadcast: ${connectedDevice?.ipAddress}")
                        val uri = Uri.parse("org.tizen.browser")
                        service.createApplication(uri, "org.tizen.browser").stop(object : ResultCallback<Boolean> {
                            override fun onSuccess(result: Boolean?) {}

                            override fun onError(error: ServiceError?) {}
                        })
                    }

                    override fun onError(error: ServiceError?) {}
                }
            )
        }
    }

    /**
     * Targets the remote-control channel on port 8002 over wss, the same port published for ready
     * devices.
     */
    private fun createSocketClient(ip: String, listener: SocketListener): RemoteControlSocket {
        val uri = URI("wss://$ip:8002/api/v2/channels/samsung.remote.control?name=Samsung")
        return SocketClient(listener, uri)
    }

    /**
     * Builds a TLS context whose trust manager is initialised from a key store holding the single
     * certificate embedded below. Each stage logs its own failure and continues. The method
     * returns null when no TrustManagerFactory or SSLContext could be made.
     */
    private fun createSSLContext(): SSLContext? {
        val cf: CertificateFactory
        var ca: Certificate?
        var sslContext: SSLContext? = null
        try {
            cf = CertificateFactory.getInstance("X509")
            val caInput =
                ByteArrayInputStream(
                    "-----BEGIN CERTIFICATE-----\nMIIDhjCCAm6gAwIBAgIJAPm7naJvG91yMA0GCSqGSIb3DQEBCwUAMFcxCzAJBgNV\nBAYTAktSMRUwEwYDVQQKEwxTbWFydFZpZXdTREsxMTAvBgNVBAMTKFNtYXJ0Vmll\nd1NESyBSb290IENlcml0aWZpY2F0ZSBBdXRob3JpdHkwHhcNMTYwNzI5MDUzNDEw\nWhcNMzYwNzI5MDUzNDEwWjBXMQswCQYDVQQGEwJLUjEVMBMGA1UEChMMU21hcnRW\naWV3U0RLMTEwLwYDVQQDEyhTbWFydFZpZXdTREsgUm9vdCBDZXJpdGlmaWNhdGUg\nQXV0aG9yaXR5MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArtBcclIW\nEuObUkeTn+FW3m6Lm/YpwAOeABCtq6RKnBcq6jzEo3I433cSuVC2DrWGiiYi62Qm\niAzOHEtkvRctj+jEuK7ZKneKkxQ5261os0RsvWG7fONVb4m0ZRBydykgfu/PLwUB\nMWeiF3PB6w7YCzN1MJzb9EISFlhEcqMxDHgwGWHZYo/CTWtIwBVZ07mhdrCQaV2r\nLLJInA+4Wh9nXRO82qRnqYqFZfV7psIOW4MqfjWqNcKAHWWZ1gKrdZc9fPb2YVK4\nOIlaT3Qq9DOCveeU5T8d3MGEoiFnXt4Lp5656nI7MbkAsPEFFRHFkBK3o8CE1HLp\nsELQa6GBRe8WPQIDAQABo1UwUzASBgNVHRMBAf8ECDAGAQH/AgEAMB0GA1UdDgQW\nBBRQyhCp74M+t2GwCiH3g3Aau0AX7DALBgNVHQ8EBAMCAQYwEQYJYIZIAYb4QgEB\nBAQDAgAHMA0GCSqGSIb3DQEBCwUAA4IBAQAVIEeJo4vGsKPZBoY19hCXZnqB6Qcm\nOnWZzAZ0am8OQHQ4/LbSJ+Vnxh7eFiLtPQwuSHJ1a95ODA7RlNgnpC8ymHsL5Wl5\nUKOq5jOs3Jfa0aG99H9TsFKBysXlsBHfaHX+8/AoZUJDOksNeQigj3n4wCdLEPvt\nUpI9qJEjuzXeKxVhwnDkc/AvOuSGUaPiSeCSxy+xpcyWCANc4uVXtOxJluQvy8aC\nm6l0yG3Ucg09yCIkPzKtzG/kAadDRrTOYi/x4ZECtdamHQxncEnb3D881veLc6+s\nztEvDx0F77vRtadpeBxNZKivG2kJrymuf47pGIS0FlC5+/5ieV54+1/d\n-----END CERTIFICATE-----"
                        .toByteArray(Charsets.UTF_8)
                )
            ca = cf.generateCertificate(caInput)
        } catch (e: CertificateException) {
            e.printStackTrace()
            ca = null
        }

        // Create a KeyStore containing our trusted CAs
        val keyStoreType = KeyStore.getDefaultType()
        var keyStore: KeyStore? = null
        try {
            keyStore = KeyStore.getInstance(keyStoreType)
            keyStore.load(null, null)
            keyStore.setCertificateEntry("ca", ca)
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: CertificateException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Create a TrustManager that trusts the CAs in our KeyStore
        val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
        var tmf: TrustManagerFactory? = null
        try {
            tmf = TrustManagerFactory.getInstance(tmfAlgorithm)
            // If the key store could not be built, keyStore is null here, and
            // TrustManagerFactory.init(null) uses the platform default trust store.
            tmf.init(keyStore)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }
        if (tmf != null) {
            try {
                sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, tmf.trustManagers, null)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }
        }
        return sslContext
    }

    /**
     * Launches through the MediaPlayer capability with the sharing flag false;
     * PlayMediaInfoListener stores the session and starts polling. If the device has no
     * MediaPlayer capability, neither callback runs.
     */
    private fun playMediaInfo(info: MediaInfo, onSuccess: () -> Unit, onFail: () -> Unit) {
        Timber.tag(TAG)
        Timber.v(info.url)
        deviceMediaPlayer?.playMedia(info, false, PlayMediaInfoListener(onSuccess, info, this, onFail))
    }

    /**
     * Tears down the previous media before a new playback starts, and stops finish detection and
     * the play-state subscription of the old media first. onClosed runs once: immediately when
     * there is no session, or when the session close answers, whether it succeeds or fails.
     */
    private fun performCloseMedia(onClosed: () -> Unit) {
        mediaFinishing = false
        finishMediaTimer?.cancel()
        subscribe?.removeListener(playStateListener)
        subscribe?.unsubscribe()
        mediaPlayer.closePlayer()
        if (launchSession == null) {
            onClosed()
        }
        launchSession?.close(PerformCloseListener(onClosed))
    }

    /**
     * Starts playback of one item: it resets the per-playback fields and then picks a route by
     * MIME type. emitter may be null, in which case no Observable is notified.
     */
    internal fun performPlayMedia(
        emitter: ObservableEmitter<Any>?,
        url: String,
        mimeType: String,
        title: String,
        description: String,
        icon: String,
        loop: Boolean,
        retry: Boolean = false,
    ) {
        retryPlay = false
        seekingPosition = 0
        totalMilliSeconds = -1
        if (mimeType.startsWith("audio") || mimeType == "video/*") {
            val sourceUri: Uri = Uri.parse(url)
            val iconUri: Uri = Uri.parse(icon)
            mediaPlayer.playContent(
                connectedDevice!!.ipAddress,
                mimeType,
                sourceUri,
                title,
                description,
                iconUri,
                object : ResultCallback<Boolean> {
                    override fun onSuccess(success: Boolean?) {
                        if (success == true) {
                            // The player listeners are attached only after a successful start.
                            mediaPlayer.addVideoListener(videoPlayerListener)
                            mediaPlayer.addAudioListener(audioPlayerListener)
                            if (emitter != null && !emitter.isDisposed) {
                                emitter.onComplete()
                            }
                        } else {
                            // A false or null result fails at once without a retry, unlike onError
                            // below.
                            val connectionError = Community.ConnectionError().apply {
                                category = "cast_browser_fail"
                                cause = "can't connect to SmartView service"
                                if (connectedDevice != null) {
                                    device = connectedDevice!!.toDTODevice()
                                    serviceType = connectedDevice!!.serviceClass
                                }
                            }
                            flutterApi?.notifyConnectionError(connectionError)
                            if (emitter != null && !emitter.isDisposed) {
                                emitter.onError(PlayMediaException())
                            }
                        }
                    }

                    override fun onError(error: ServiceError?) {
                        Log.d(TAG, "playMedia error: ${error?.message}")

                        // The first error retries the whole call once with retry set to true. The
                        // second error reports cast_browser_fail to flutterApi and errors the
                        // emitter.
                        if (!retry) {
                            performPlayMedia(
                                emitter,
                                url,
                                mimeType,
                                title,
                                description,
                                icon,
                                loop,
                                true
                            )
                        } else {
                            val connectionError = Community.ConnectionError().apply {
                                category = "cast_browser_fail"
                                if (error != null) {
                                    cause = error.message
                                }
                                if (connectedDevice != null) {
                                    device = connectedDevice!!.toDTODevice()
                                    serviceType = connectedDevice!!.serviceClass
                                }
                            }
                            flutterApi?.notifyConnectionError(connectionError)
                            if (emitter != null && !emitter.isDisposed) {
                                emitter.onError(PlayMediaException())
                            }
                        }
                    }
                })
        } else {
            val mediaInfo = MediaInfo.Builder(url, mimeType)
                .setTitle(title)
                .setDescription(description)
                .setIcon(icon)
                .build()
            Timber.tag(TAG)
            Timber.v(connectedDevice?.capabilities?.joinToString(","))
            // Success and failure end the playMedia Observable through the two callback classes
            // defined below.
            playMediaInfo(mediaInfo, PerformPlayCallback(emitter), PerformPlayFailCallback(emitter))
        }
    }

    /**
     * Armed by positionListener near the end of the media. After a further 100 ms on the main
     * dispatcher, it stops refreshTimer once the last polled position has reached the duration.
     * Otherwise it reschedules itself every 100 ms while the state stays Playing, and any other
     * state ends the chain.
     */
    private inner class PositionFinishTask(private val repo: SamsungRepository) : TimerTask() {
        override fun run() {
            val timeLeft: Long = 100
            CoroutineScope(Dispatchers.Main).launch {
                delay(100)
                if (mPlayState == MediaControl.PlayStateStatus.Playing
                    && totalMilliSeconds > 0 && seekingPosition >= totalMilliSeconds
                ) {
                    Log.d(TAG, "position finish task: stopped $seekingPosition / $totalMilliSeconds")
                    repo.stopUpdating()
                } else if (mPlayState != null && mPlayState == MediaControl.PlayStateStatus.Playing) {
                    Log.d(TAG, "position finish task: reschedule with $timeLeft")
                    if (finishMediaTimer != null) {
                        finishMediaTimer!!.cancel()
                        finishMediaTimer = null
                    }
                    finishMediaTimer = Timer()
                    finishMediaTimer!!.schedule(PositionFinishTask(repo), timeLeft)
                }
            }
        }
    }

    /**
     * Completes the connect Single with true on ready or false on connection failure. Only the
     * first result counts, because a Single emitter ignores later ones.
     */
    private inner class ConnectResultListener(private val emitter: SingleEmitter<Boolean>) :
        ConnectableDeviceListener {
        override fun onDeviceReady(device: ConnectableDevice?) {
            if (device != null) {
                // A ready callback with a null device still reports success but leaves
                // connectedDevice unchanged.
                connectedDevice = device
                setUpServices(device)
            }
            emitter.onSuccess(true)
        }

        override fun onDeviceDisconnected(device: ConnectableDevice?) {}

        override fun onPairingRequired(
            device: ConnectableDevice?,
            service: DeviceService?,
            pairingType: DeviceService.PairingType?,
        ) {
        }

        override fun onCapabilityUpdated(
            device: ConnectableDevice?,
            added: List<String>?,
            removed: List<String>?,
        ) {
        }

        override fun onConnectionFailed(device: ConnectableDevice?, error: ServiceCommandError?) {
            emitter.onSuccess(false)
        }
    }

    /**
     * Runs onClosed whether the session close succeeds or fails, so the next playback always
     * proceeds. launchSession is cleared only on success.
     */
    internal inner class PerformCloseListener(private val onClosed: () -> Unit) :
        ResponseListener<Any> {
        override fun onSuccess(response: Any?) {
            Log.d(TAG, "closeMedia onSuccess ${response == null}")
            launchSession = null
            onClosed()
        }

        override fun onError(error: ServiceCommandError?) {
            Log.e(TAG, "closeMedia onError: ${error?.message}")
            onClosed()
        }
    }

    /**
     * Ends the playMedia Observable with PlayMediaException when the MediaPlayer launch fails. A
     * null emitter makes it a no-op.
     */
    internal inner class PerformPlayFailCallback(private val emitter: ObservableEmitter<Any>?) :
        () -> Unit {
        override fun invoke() {
            emitter?.onError(PlayMediaException())
        }
    }

    /**
     * Completes the playMedia Observable after a successful MediaPlayer launch.
     */
    internal inner class PerformPlayCallback(private val emitter: ObservableEmitter<Any>?) :
        () -> Unit {
        override fun invoke() {
            Log.d(TAG, "playMedia: onSuccess: ${Thread.currentThread().name}")
            emitter?.onComplete()
        }
    }

    /**
     * Callbacks for the socket built by createSocketClient; connectBroadcast sends its message
     * from onSuccess.
     */
    interface SocketListener {
        fun onSuccess()
        fun onError(e: Exception?)
    }

    /**
     * This listener and the three after it only log failures; their success callbacks do nothing.
     */
    private class PauseListener : ResponseListener<Any> {
        override fun onSuccess(response: Any?) {
        }

        override fun onError(error: ServiceCommandError?) {
            Log.e("SamsungRepository", "deviceMediaControl.pause onError: ${error?.message ?: ""}")
        }
    }

    private class PlayListener : ResponseListener<Any> {
        override fun onSuccess(response: Any?) {
        }

        override fun onError(error: ServiceCommandError?) {
            Log.e("SamsungRepository", "deviceMediaControl.play onError: ${error?.message ?: ""}")
        }
    }

    private class SeekListener : ResponseListener<Any> {
        override fun onSuccess(response: Any?) {
        }

        override fun onError(error: ServiceCommandError?) {
            Log.e("SamsungRepository", "deviceMediaControl.seek onError: ${error?.message ?: ""}")
        }
    }

    private class VolumeSetListener : ResponseListener<Any> {
        override fun onSuccess(response: Any?) {
        }

        override fun onError(error: ServiceCommandError?) {
            Log.e("SamsungRepository", "deviceVolumeControl.setVolume onError: ${error?.message ?: ""}")
        }
    }

    /**
     * Receives the result of a MediaPlayer launch. On success it records the session, the media
     * used by the replay rule and a play-state subscription, then starts polling and calls
     * onSuccess. Polling starts even when launchObject is null.
     */
    internal inner class PlayMediaInfoListener(
        private val onSuccess: () -> Unit,
        private val mediaInfo: MediaInfo?,
        private var repo: SamsungRepository,
        private val onFail: () -> Unit,
    ) : MediaPlayer.LaunchListener {
        override fun onSuccess(launchObject: MediaPlayer.MediaLaunchObject?) {
            if (launchObject != null) {
                launchSession = launchObject.launchSession
                playingMediaInfo = mediaInfo
                // When the launch has no mediaControl, subscribe becomes null, and only the
                // polling from updatePlayState reports state.
                subscribe = launchObject.mediaControl?.subscribePlayState(playStateListener)
            }
            repo.updatePlayState()
            onSuccess()
        }

        override fun onError(error: ServiceCommandError?) {
            onFail()
        }
    }

    private class RefreshTask : TimerTask() {
        override fun run() {
        }
    }

    /**
     * Forwards the volume read in setUpServices to both listeners; a null volume is passed on as
     * null.
     */
    private inner class VolumeListener(private val repo: SamsungRepository) : VolumeControl.VolumeListener {
        override fun onSuccess(volume: Float?) {
            val volumeInfo = Community.VolumeInfo()
            volumeInfo.volume = volume?.toDouble()
            repo.managerListener?.notifyGetVolume(volumeInfo)
            repo.flutterApi?.notifyGetVolume(volumeInfo)
        }

        override fun onError(error: ServiceCommandError?) {
            Log.e(TAG, "deviceVolumeControl.getVolume onError: ${error?.message ?: ""}")
        }
    }

    /**
     * Registers discovery services only on the first call. currentDeviceType is set afterwards, so
     * later calls reach the empty branch even with another deviceType. Example: the entry
     * DLNAService to SSDPDiscoveryProvider loads com.connectsdk.service.DLNAService with
     * com.connectsdk.discovery.provider.SSDPDiscoveryProvider.
     */
    @Throws(ClassNotFoundException::class)
    private fun registerDeviceService(
        deviceType: DeviceType,
        servicesMap: Map<String, String>,
    ) {
        when (currentDeviceType) {
            null -> {
                when (deviceType) {

                    DeviceType.SAMSUNG -> {
                        // Pairing is turned off for this type, and an empty map falls back to DLNA
                        // over SSDP.
                        DiscoveryManager.getInstance().pairingLevel = DiscoveryManager.PairingLevel.OFF
                        if (servicesMap.isEmpty()) {
                            DiscoveryManager.getInstance()
                                .registerDeviceService(
                                    DLNAService::class.java,
                                    SSDPDiscoveryProvider::class.java
                                )
                        } else {
                            servicesMap.forEach {
                                @Suppress("UNCHECKED_CAST")
                                DiscoveryManager.getInstance().registerDeviceService(
                                    Class.forName("com.connectsdk.service." + it.key) as Class<out DeviceService>,
                                    Class.forName("com.connectsdk.discovery.provider." + it.value) as Class<out DiscoveryProvider>
                                )
                            }
                        }
                    }
                    else -> {
                        // Any other type turns pairing on and registers the SDK default device
                        // types.
                        DiscoveryManager.getInstance().pairingLevel = DiscoveryManager.PairingLevel.ON
                        DiscoveryManager.getInstance().registerDefaultDeviceTypes()
                    }
                }
            }
            else -> {}
        }
        currentDeviceType = deviceType
    }

    /**
     * Decides what discover emits and what connect can find. A DIALService device whose
     * manufacturer contains either of the first two substrings returns true and is dropped. A
     * DIALService device with no manufacturer, or with the third substring, returns false without
     * being stored. Every other device is added to listDevice and returns false, so a device
     * reported twice is stored twice.
     */
    internal fun checkExistDevice(device: ConnectableDevice): Boolean {
        if (device.serviceClass == "DIALService" && device.manufacturer != null && device.manufacturer.lowercase(
                Locale.ROOT
            ).contains("vizio")
        ) {
            return true
        }
        if (device.serviceClass == "DIALService" && device.manufacturer != null
            && device.manufacturer.lowercase(Locale.ROOT).contains("google")
        ) {
            return true
        }
        if (device.serviceClass == "DIALService" && (device.manufacturer == null || device.manufacturer.lowercase(
                Locale.ROOT
            ).contains("samsung"))
        ) {
            return false
        }
        listDevice.add(device)
        return false
    }

    fun setFlutterApi(flutterApi: Community.Api) {
        this.flutterApi = flutterApi
    }

    fun setManagerListener(managerListener: Community.ManagerListener) {
        this.managerListener = managerListener
    }

    /**
     * Returns the emitter passed at construction.
     */
    fun getDeviceEmitter(): ObservableEmitter<Pair<Device, Throwable?>> {
        return deviceEmitter
    }

}
