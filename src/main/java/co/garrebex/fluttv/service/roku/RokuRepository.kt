/*
 * Controls a Roku-style TV through Connect SDK, covering discovery, connecting, launching apps,
 * playing and closing media, sending remote keys and polling playback state. Discovery and
 * connection go through the process-wide DiscoveryManager: initContext initialises it, discover
 * registers services and starts it, and connect picks a device from listDevice and has
 * setUpServices fill the capability fields. Most actions return cold Observables or Singles, so
 * nothing is sent to the device until they are subscribed. Playback tracking runs separately:
 * startUpdating polls getPlayState on a timer, and each poll feeds playStateListener, which
 * forwards state changes to flutterApi on the main thread.
 */
package co.garrebex.fluttv.service.roku

import android.content.Context
import android.util.Log
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.equalWith
import co.garrebex.fluttv.community.getPort
import co.garrebex.fluttv.community.getServiceClass
import co.garrebex.fluttv.community.toDTODevice
import co.garrebex.fluttv.error.DeviceDisconnectedException
import co.garrebex.fluttv.error.DeviceNotFoundException
import co.garrebex.fluttv.service.DeviceType
import com.connectsdk.core.MediaInfo
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryProvider
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.DeviceService
import com.connectsdk.service.RokuService
import com.connectsdk.service.capability.KeyControl
import com.connectsdk.service.capability.Launcher
import com.connectsdk.service.capability.MediaControl
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.capability.TextInputControl
import com.connectsdk.service.capability.VolumeControl
import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.sessions.LaunchSession
import timber.log.Timber
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.json.JSONTokener

/**
 * deviceEmitter receives each device that becomes ready or disconnects, paired with a null or a
 * DeviceDisconnectedException. listDevice is the pool that runConnect searches and
 * checkSpecialDevice appends to.
 */
class RokuRepository(
    val deviceEmitter: ObservableEmitter<Pair<Device, Throwable?>>,
    val listDevice: MutableList<ConnectableDevice>
) {
    /**
     * Makes initContext run DiscoveryManager.init at most once per instance.
     */
    private var wasInitialized = false
    /**
     * getPlayState and sendHttp build their URLs from this device's IP address and port.
     * runConnect assigns it here only when the chosen device is already connected.
     */
    var connectedDevice: ConnectableDevice? = null

    /**
     * Stays null until the first registerDeviceService call, which is the only call that registers
     * services with DiscoveryManager.
     */
    private var currentDeviceType: DeviceType? = null
    /**
     * All capability fields are filled by setUpServices, and every caller uses safe calls, so
     * before a connect an action on a missing capability does nothing at all.
     */
    private var deviceLauncher: Launcher? = null
    private var deviceMediaControl: MediaControl? = null
    private var deviceKeyControl: KeyControl? = null
    private var deviceVolumeControl: VolumeControl? = null
    private var deviceTextInputControl: TextInputControl? = null
    var deviceMediaPlayer: MediaPlayer? = null

    /**
     * When this is null, closing media sends a HOME key press instead of closing a session.
     */
    var launchSession: LaunchSession? = null

    /**
     * Every report uses ?., so events raised before setFlutterApi is called are dropped.
     */
    internal var flutterApi: Community.Api? = null

    /**
     * Sets the polling period, and also the remaining time, in milliseconds, below which a playing
     * item is treated as finished.
     */
    private val REFRESH_INTERVAL_MS = 1000
    private var refreshTimer: Timer? = null
    /**
     * Holds the last status given to playStateListener, which reports only when the status
     * changes. Because it starts as Idle, a first Idle status is never reported.
     */
    private var mPlayState: MediaControl.PlayStateStatus = MediaControl.PlayStateStatus.Idle
    /**
     * Stays -1 until a poll in the "play" state reads a duration.
     */
    private var totalMilliSeconds: Long = -1
    /**
     * Refreshed on every poll that has no player error, and copied into each StateInfo report.
     */
    private var isLive: Boolean = false
    private var isMute = true
    private var isPlaying = true

    /**
     * Cancels any earlier timer so only one polling loop runs. It then polls once directly and
     * schedules with zero delay, so two requests go out almost at once, followed by one each
     * second on the timer's own thread.
     */
    internal fun startUpdating() {
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
            refreshTimer = null
        }
        if (connectedDevice != null) {
            getPlayState()
        }
        refreshTimer = Timer()
        refreshTimer!!.schedule(object : TimerTask() {
            override fun run() {
                Log.d("Roku", "Updating media player information")
                if (connectedDevice != null) {
                    getPlayState()
                }
            }
        }, 0, REFRESH_INTERVAL_MS.toLong())
    }

    /**
     * Idempotent: calling it with no timer running is a no-op.
     */
    private fun stopUpdating() {
        if (refreshTimer == null) {
            return
        }

        refreshTimer?.cancel()
        refreshTimer = null
    }

    /**
     * Receives statuses from getPlayState, closeMedia and performCloseMedia. Playing and Buffering
     * both count as playing. Example: the sequence Playing, Playing, Finished gives one report for
     * Playing and one for Finished, and then stops the timer.
     */
    private val playStateListener: MediaControl.PlayStateListener =
        object : MediaControl.PlayStateListener {
            override fun onSuccess(playState: MediaControl.PlayStateStatus?) {
                Log.d(TAG, "playMedia PlayStateListener success: $playState")
                // A null status is ignored and leaves mPlayState unchanged.
                if (playState != null){
                    val info = Community.StateInfo()
                    info.playing = (playState == MediaControl.PlayStateStatus.Playing|| playState == MediaControl.PlayStateStatus.Buffering)
                    info.finish = playState == MediaControl.PlayStateStatus.Finished
                    info.live = isLive
                    // resetPlayback fires on every Idle or Finished call, including repeats,
                    // unlike reportPlayState, which fires only on a change.
                    if (playState == MediaControl.PlayStateStatus.Idle || playState == MediaControl.PlayStateStatus.Finished) {
                        GlobalScope.launch(Dispatchers.Main) {
                            flutterApi?.resetPlayback()
                        }
                    }
                    if (mPlayState != playState) {
                        GlobalScope.launch(Dispatchers.Main) {
                            flutterApi?.reportPlayState(info)
                        }
                        if (playState == MediaControl.PlayStateStatus.Finished)
                            stopUpdating()
                    }
                    mPlayState = playState
                }
            }

            // Errors are only logged; mPlayState and the timer are left as they were.
            override fun onError(error: ServiceCommandError?) {
                Log.d(TAG, "playMedia PlayStateListener error: ${error?.message}")
            }
        }

    /**
     * Only readiness and disconnection are forwarded, each paired with the device's DTO; pairing
     * prompts, capability changes and connection failures are ignored here.
     */
    private val localConnectListener: ConnectableDeviceListener = object : ConnectableDeviceListener {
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

        override fun onConnectionFailed(
            device: ConnectableDevice?,
            error: ServiceCommandError?
        ) {

        }

        override fun onDeviceDisconnected(device: ConnectableDevice?) {
            if (device != null) {
                deviceEmitter.onNext(Pair(device.toDTODevice(), DeviceDisconnectedException()))
            }
        }

        override fun onDeviceReady(device: ConnectableDevice?) {
            if(device != null)
                deviceEmitter.onNext(Pair(device.toDTODevice(), null))
        }
    }


    /**
     * DiscoveryManager is a singleton, so this stops discovery for every user of it.
     */
    fun onDestroy() {
        DiscoveryManager.getInstance().stop()
    }

    /**
     * Sends keydown and keyup as raw HTTP rather than through KeyControl, so a hold lasts until
     * keyRelease sends the matching keyup.
     */
    fun keyHold(command: Command) {
        sendHttp("keydown", getRokuKey(command))
    }

    fun keyRelease(command: Command) {
        sendHttp("keyup", getRokuKey(command))
    }

    /**
     * Only the first call touches DiscoveryManager. Later calls just record the new deviceType,
     * even if they pass other services. An empty map registers RokuService with SSDP. Otherwise
     * each key must name a class in com.connectsdk.service and each value a class in
     * com.connectsdk.discovery.provider. An unknown name makes Class.forName throw inside
     * discover's create block, which RxJava passes to the subscriber as onError. For example, a
     * map of "RokuService" to "SSDPDiscoveryProvider" registers the same pair as the empty map.
     */
    private fun registerDeviceService(deviceType: DeviceType, services: Map<String, String>) {
        if (currentDeviceType == null) {
            DiscoveryManager.getInstance()
                .setPairingLevel(DiscoveryManager.PairingLevel.OFF)

            if (services.isEmpty()) {
                DiscoveryManager.getInstance().registerDeviceService(
                    RokuService::class.java,
                    SSDPDiscoveryProvider::class.java
                )
            } else {
                services.entries.forEach { service ->
                    DiscoveryManager.getInstance().registerDeviceService(
                        Class.forName("com.connectsdk.service.${service.key}") as Class<out DeviceService>,
                        Class.forName("com.connectsdk.discovery.provider.${service.value}") as Class<out DiscoveryProvider>
                    )
                }
            }
        }
        // Set on every call, so from the second call onward registration is skipped.
        currentDeviceType = deviceType
    }

    /**
     * Returns true without storing the device when it uses the DIAL service and its manufacturer
     * contains one of the three listed substrings, ignoring case. Any other device is appended,
     * with no duplicate check, and gives false.
     */
    fun checkSpecialDevice(device: ConnectableDevice) : Boolean {
        if(device.getServiceClass() == "DIALService" && (device.manufacturer != null) && (device.manufacturer.lowercase().contains("vizio") || device.manufacturer.lowercase().contains("google") || device.manufacturer.lowercase().contains("samsung") ) ) {
            return true
        }
        this.listDevice.add(device)
        return false
    }

    private fun runDiscover(deviceType: DeviceType, services: Map<String, String>, emitter: ObservableEmitter<Any>) {
        registerDeviceService(deviceType, services)
        // Each discover call adds one more listener to the shared DiscoveryManager, removed again
        // when its subscription ends.
        val listener = discoverListener(this,emitter)
        DiscoveryManager.getInstance().addListener(listener)
        emitter.setCancellable { DiscoveryManager.getInstance().removeListener(listener) }
        // start is called on every subscription, even if discovery is already running.
        DiscoveryManager.getInstance().start()
    }

    /**
     * Cold: registration and listener setup happen per subscriber.
     */
    fun discover(deviceType: DeviceType, services: Map<String, String>) = Observable.create<Any> {emitter ->
        runDiscover(deviceType, services, emitter)
    }

    /**
     * Leaves the listeners that were added by runDiscover in place until their subscriptions are
     * disposed.
     */
    fun stopDiscover() {
        DiscoveryManager.getInstance().stop()
    }

    private fun runPair(emitter: ObservableEmitter<Any>) {
    }

    fun pair(device: Device) = Observable.create<Any> {emitter ->
        runPair(emitter)
    }

    /**
     * Before setUpServices has set a launcher, no request is made and the emitter is left
     * untouched.
     */
    private fun runListChannel(emitter: ObservableEmitter<Any>) {
        Log.d(TAG, "launcher = $deviceLauncher")
        deviceLauncher?.getAppList(appListListener(emitter, this))
    }

    /**
     * The log runs when listChannel is called, while the app list is requested only on
     * subscription.
     */
    fun listChannel(): Observable<Any> {
        Log.d(TAG, "listChannel : listDevice ${listDevice.toString()}")
        return Observable.create<Any> {emitter ->
            runListChannel(emitter)
        }
    }

    private fun runOpenNetflix(contentID: String? = "", emitter: ObservableEmitter<Any>) {
        deviceLauncher?.launchNetflix(contentID, netflixListener(this, emitter))
    }

    /**
     * Like the other open* methods, this launches on each subscription, and its result is handled
     * by the listener passed to the launcher.
     */
    fun openNetflix(contentID: String? = "") = Observable.create<Any> { emitter ->
        runOpenNetflix(contentID, emitter)
    }

    private fun runOpenChannel(channelID: String, emitter: ObservableEmitter<Any>) {
        deviceLauncher?.launchApp(channelID, channelListener(this, emitter))
    }

    fun openChannel(channelID: String) = Observable.create<Any> { emitter ->
        runOpenChannel(channelID, emitter)
    }

    private fun runOpenHulu(contentID: String? = "", emitter: ObservableEmitter<Any>) {
        deviceLauncher?.launchHulu(contentID, huluListener(this, emitter))
    }

    fun openHulu(contentID: String? = "") = Observable.create<Any> { emitter ->
        runOpenHulu(contentID, emitter)
    }

    private fun runOpenBrowser(url: String?, emitter: ObservableEmitter<Any>) {
        deviceLauncher?.launchBrowser(url, browserListener(emitter))
    }

    /**
     * With no argument, the browser opens the default address given here.
     */
    fun openBrowser(url: String? = "google.com") = Observable.create<Any> { emitter ->
        runOpenBrowser(url, emitter)
    }

    private fun runOpenYoutube(contentID: String? = "", beginTime: Float, emitter: ObservableEmitter<Any>) {
        deviceLauncher?.launchYouTube(contentID, beginTime, youtubeListener(this, emitter))
    }

    /**
     * beginTime defaults to 0, which starts the video from the beginning.
     */
    fun openYoutube(contentID: String? = "", beginTime: Float = 0f) = Observable.create<Any> { emitter ->
        runOpenYoutube(contentID, beginTime, emitter)
    }

    /**
     * MediaInfo carries only the URL and MIME type, with no title or icon.
     */
    private fun runDisplayImage(url: String, mimeType: String, emitter: ObservableEmitter<Any>) {
        val mediaInfo = MediaInfo.Builder(url, mimeType).build()
        deviceMediaPlayer?.displayImage(mediaInfo, displayImageListener(emitter, this))
    }

    fun displayImage(url: String, mimeType: String) = Observable.create<Any> { emitter ->
        runDisplayImage(url, mimeType, emitter)
    }

    /**
     * Matches the requested DTO against discovered devices with equalWith. Any different device
     * that is still connected is stripped of listeners and disconnected first. An
     * already-connected match succeeds at once. Otherwise the match gets fresh listeners and
     * connect() runs asynchronously, leaving connectListener to settle the emitter.
     */
    private fun runConnect(device: Device, emitter: SingleEmitter<Boolean>) {
        // connect to devices: finding devices
        Log.d(TAG, "connect listDevice: $listDevice")
        // The first match wins, so duplicate entries in listDevice do no harm here.
        val d = listDevice.firstOrNull { equalWith(it, device) }

        if (d == null) {
            emitter.onError(DeviceNotFoundException("no such device: ${device.address}"))
            return
        }

        // If the requested device is already the connected one, it is kept and not disconnected.
        connectedDevice?.let {
            if (!equalWith(it, device)) {
                // Listeners are removed before disconnect, so this disconnect never reaches
                // deviceEmitter through localConnectListener.
                it.listeners.forEach { listener ->
                    it.removeListener(listener)
                }
                it.disconnect()
            }
        }

        if (d.isConnected) {
            connectedDevice = d
            setUpServices(d)
            emitter.onSuccess(true)
        }else {
            // Clearing first keeps repeated connect attempts from stacking up duplicate listeners
            // on the device.
            d.listeners.forEach {
                d.removeListener(it)
            }
            d.addListener(localConnectListener)
            d.addListener(connectListener(this, emitter))
            d.connect()
            Log.d(TAG, "start connect: $d")
        }
    }

    /**
     * The log runs at call time; the lookup and connection happen for each subscriber.
     */
    fun connect(device: Device): Single<Boolean> {
        Log.d(TAG, "connect begin device: $device")

        return Single.create<Boolean> { emitter ->
            runConnect(device, emitter)
        }
    }

    /**
     * The emitter gets true only when the given device is the connected one, otherwise
     * DeviceNotFoundException. connectedDevice itself is not cleared here.
     */
    private fun runDisconnect(device: Device, emitter: SingleEmitter<Boolean>) {
        // Listeners are removed before disconnect, so localConnectListener emits no
        // DeviceDisconnectedException for this deliberate disconnect.
        connectedDevice?.let {
            if (equalWith(it, device)) {
                it.listeners.forEach { debug ->
                    it.removeListener(debug)
                }
                it.disconnect()
                emitter.onSuccess(true)
                return
            }
        }
        emitter.onError(DeviceNotFoundException("no such device: ${device.address}"))
    }

    fun disconnect(device: Device) = Single.create<Boolean> { emitter ->
        runDisconnect(device, emitter)
    }

    /**
     * With no session, it sends HOME and completes at once, without waiting for the key press
     * result. With a session, closeMedia and the session close are sent together, and
     * closeSessionListener settles the emitter.
     */
    private fun runCloseMedia(emitter: ObservableEmitter<Any>) {
        if (launchSession == null) {
            this.postCommand(Command.HOME)

            emitter.onNext(true)

            emitter.onComplete()
        } else {
            deviceMediaPlayer?.closeMedia(launchSession, closeMediaCallback())

            launchSession?.close(closeSessionListener(this, emitter))
        }
    }

    /**
     * Always pushes Idle through playStateListener first, which triggers resetPlayback. When
     * manuallyClose is false, callback runs at once. Otherwise callback runs after HOME is sent,
     * or after the session close answers, each followed by a one-second sleep on the current
     * thread.
     */
    private fun performCloseMedia(manuallyClose: Boolean, callback: () -> Unit) {

            playStateListener.onSuccess(MediaControl.PlayStateStatus.Idle)


        if (!manuallyClose) {
            callback()
            return
        }

        if (launchSession == null) {
            Log.d(TAG, "close media: post HOME")

            this.postCommand(Command.HOME)

            // Blocks the subscribing thread for one second before the next media starts.
            Thread.sleep(1000)

            callback()
        } else {
            Log.d(TAG, "close media: close launchSession")

            deviceMediaPlayer?.closeMedia(launchSession, performCloseMediaListener())

            // launchSession is cleared and callback runs whether the close succeeds or fails.
            launchSession?.close(object : ResponseListener<Any?> {
                override fun onSuccess(`object`: Any?) {
                    launchSession = null

                    Thread.sleep(1000)
                    callback()
                }

                override fun onError(error: ServiceCommandError) {
                    launchSession = null

                    Thread.sleep(1000)
                    callback()
                }
            }
            )
        }
    }

    /**
     * PlayMediaAction is passed where a () -> Unit is expected, and it runs once performCloseMedia
     * has finished closing.
     */
    private fun runPlayMedia(inPlaylist: Boolean?, url: String, mimeType: String, title: String, description: String, icon: String, loop: Boolean, emitter: ObservableEmitter<Any>) {
        // Evaluates to true unless inPlaylist is exactly true. So null or false closes the current
        // media first, while true chains the next item without closing.
        // Without a MediaPlayer from setUpServices nothing plays and the emitter gets PlayMediaException.
        performCloseMedia((inPlaylist != null && inPlaylist) != true,
            PlayMediaAction(url, mimeType, title, description, icon, this, loop, emitter)
        )
    }

    /**
     * The default inPlaylist of false means each call closes the current media before starting the
     * new one.
     */
    fun playMedia(url: String, mimeType: String, title: String, description: String, icon: String, loop: Boolean, inPlaylist: Boolean? = false) = Observable.create<Any> { emitter ->
        runPlayMedia(inPlaylist, url, mimeType, title, description, icon, loop, emitter)
    }

    /**
     * Reporting Idle and stopping the timer happen at call time, even if the result is never
     * subscribed; only the close itself waits for a subscriber.
     */
    fun closeMedia(): Observable<Any> {
        playStateListener.onSuccess(MediaControl.PlayStateStatus.Idle)
        stopUpdating()
        return Observable.create<Any> { emitter ->
            runCloseMedia(emitter)
        }
    }

    /**
     * Passing applicationContext means DiscoveryManager keeps no reference to a shorter-lived
     * Context.
     */
    fun initContext(context: Context) {
        if (wasInitialized) {
            return
        }

        DiscoveryManager.init(context.applicationContext)

        wasInitialized = true
    }

    /**
     * Success is only logged. An error becomes a ConnectionError with category press_remote_fail,
     * the SDK message, and the connected device with its service class. It is sent to flutterApi
     * on whatever thread the SDK calls back on.
     */
    fun postCommand(command: Command) {
        val listener = object: ResponseListener<Any?> {
            override fun onSuccess(`object`: Any?) {
                Log.i("ChromeCastRepository", "postCommand success")

            }

            override fun onError(error: ServiceCommandError?) {
                val connectionError = Community.ConnectionError()
                connectionError.category = "press_remote_fail"

                if (error != null) {
                    connectionError.cause = error.message
                }
                connectedDevice?.let {
                    connectionError.device = it.toDTODevice()
                    connectionError.serviceType = it.getServiceClass()
                }
                flutterApi?.notifyConnectionError(connectionError)
            }
        }

        // Arrows, OK, BACK and HOME go through KeyControl, and the two seeks through MediaControl.
        // Any other command is posted as a raw keypress, and failures on that path never reach the
        // listener above.
        when (command) {
            Command.LEFT -> {
                deviceKeyControl?.left(listener)
            }
            Command.RIGHT -> {
                deviceKeyControl?.right(listener)
            }
            Command.UP -> {
                deviceKeyControl?.up(listener)
            }
            Command.DOWN -> {
                deviceKeyControl?.down(listener)
            }
            Command.OK -> {
                deviceKeyControl?.ok(listener)
            }
            Command.BACK -> {
                deviceKeyControl?.back(listener)
            }
            Command.HOME -> {
                deviceKeyControl?.home(listener)
            }
            Command.SEEK_FORWARD -> {
                deviceMediaControl?.fastForward(listener)
            }
            Command.SEEK_BACKWARD -> {
                deviceMediaControl?.rewind(listener)
            }
            // This sends play() only, then restarts polling so that the new state gets reported.
            Command.PLAY_PAUSE -> {
                deviceMediaControl?.play(listener)
                startUpdating()
            }
            else -> {
                sendHttp("keypress", getRokuKey(command))
            }
        }
    }

    /**
     * Runs on a background coroutine and posts an empty body to <ip>:<port>/<action>/<command> on
     * the connected device. Only the status line is awaited, and the body is never read. For
     * example, keyHold(c) posts to /keydown/ followed by getRokuKey(c).
     */
    fun sendHttp(action: String, command: String) {
        GlobalScope.launch {
            // With no connected device the host and port read "null". The URL constructor then
            // throws MalformedURLException, a kind of IOException, so the coroutine returns
            // without sending.
            val url = try {
                URL("http://" + ( connectedDevice?.ipAddress) + ":" + ( connectedDevice?.getPort() ) + "/$action/$command")
            } catch (e: IOException) {
                e.printStackTrace()
                return@launch
            }
            Timber.tag("RokuRepository").d(url.toString())
            // Establishing http connection
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            try {
                // Reading responseCode is what actually sends the request and waits for the reply.
                conn.responseCode

                Timber.tag("RokuRepository").d("sendHttp: response received")
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                conn.disconnect()
            }
        }
    }

    /**
     * A null text is sent as an empty string.
     */
    fun sendText(text: String?) {
        if (text == null) {
            deviceTextInputControl?.sendText("")
        } else {
            deviceTextInputControl?.sendText(text)

        }
    }

    /**
     * Every field is overwritten, so a capability the new device lacks becomes null rather than
     * keeping the previous device's value.
     */
    fun setUpServices(device: ConnectableDevice) {
        deviceKeyControl = device.getCapability(KeyControl::class.java)
        deviceVolumeControl = device.getCapability(VolumeControl::class.java)
        deviceLauncher = device.getCapability(Launcher::class.java)
        deviceMediaControl = device.getCapability(MediaControl::class.java)
        deviceMediaPlayer = device.getCapability(MediaPlayer::class.java)
        deviceTextInputControl = device.getCapability(TextInputControl::class.java)

    }

    fun setFlutterApi(flutterApi: Community.Api) {
        this.flutterApi = flutterApi
    }

    /**
     * Runs on a background coroutine: it GETs /query/media-player, parses the JSON body and maps
     * player.state to a status. The mapping is startup to Idle, buffer to Buffering, play to
     * Playing, pause to Paused, and any other value to Unknown, while "close" changes nothing.
     * Every exception is swallowed, so a failed poll simply reports nothing.
     */
    fun getPlayState(){
        GlobalScope.launch   {
            try {
                val url = URL("http://" + ( connectedDevice?.ipAddress) + ":" + ( connectedDevice?.let { it.getPort() } ) + "/query/media-player")
                Log.d(TAG, "getPlayState: request: $url")
                // Establishing http connection
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"

                try {
                    val stringBuilder = StringBuilder()
                    // Lines are joined without separators, which is harmless for JSON.
                    BufferedReader(InputStreamReader(conn.inputStream)).use {
                        var response = it.readLine()
                        while (response != null) {
                            println(response)
                            stringBuilder.append(response)
                            response = it.readLine()
                        }
                    }
                    Log.d(TAG, "getPlayState: response body: $stringBuilder")
                    Log.d(TAG, "getPlayState: responseCode: ${conn.responseCode}")

                    // A body that is not a JSON object throws here, and the outer catch swallows
                    // the poll.
                    val json = JSONTokener(stringBuilder.toString()).nextValue() as JSONObject?
                    val responseState = json?.getJSONObject("player")?.getString("state")

                    Log.d(TAG, "getPlayState: state: $responseState")

                    // Only a player.error of "true" goes to onError; any other value is handled as
                    // a normal state.
                    var error = json?.getJSONObject("player")?.getString("error")
                    Log.d(TAG, "getPlayState: error: $error")
                    if(error == "true"){
                        error = json!!.getJSONObject("player").getJSONObject("error").getString("verbose")
                        Log.d(TAG, "getPlayState: error verbose: $error")
                        playStateListener.onError(ServiceCommandError(error))
                    }else{
                        // isLive is true only for a real JSON boolean true. A missing key, or the
                        // string "true", gives false.
                        isLive = json != null && json.getJSONObject("player").has("is_live") && (json.getJSONObject("player").get("is_live") is Boolean) && json.getJSONObject("player").getBoolean("is_live")

                        when(responseState) {
                            "startup" -> {
                                playStateListener.onSuccess(MediaControl.PlayStateStatus.Idle)
                            }
                            "buffer" -> {
                                playStateListener.onSuccess(MediaControl.PlayStateStatus.Buffering)
                            }
                            "play" -> {
                                playStateListener.onSuccess(MediaControl.PlayStateStatus.Playing)

                                // A missing position or duration counts as "0". Each value keeps
                                // only its text before the first space, parsed as a Long, so a
                                // value such as "60000 ms" becomes 60000.
                                if (!json!!.isNull("player")) {
                                    val player = json.getJSONObject("player")
                                    val position =  if (player.isNull("position")) "0" else player.getString("position")

                                    val duration = if(player.isNull("duration")) "0" else player.getString("duration")
                                    Log.d(TAG, "getPlayState position: $position / $duration")

                                    val totalMillisSeconds = duration.split(" ")
                                    val playhead = position.split(" ")

                                    val dTotal = totalMillisSeconds.first().toLong()
                                    val dPosition = playhead.first().toLong()

                                    totalMilliSeconds = dTotal

                                    val info = Community.SeekingInfo()
                                    info.totalMilliSeconds = totalMilliSeconds
                                    info.position = dPosition
                                    // Seeking info is reported on the main thread after every poll
                                    // in the play state.
                                    launch(Dispatchers.Main) {
                                        flutterApi?.reportSeeking(info)
                                    }
                                    // Example: duration "60000 ms" and position "59500 ms" leave
                                    // 500 ms, which is at most 1000, so Finished follows Playing
                                    // in the same poll and stops the timer. Without a duration
                                    // this check is skipped.
                                    if(!player.isNull("duration") && totalMilliSeconds - dPosition <= REFRESH_INTERVAL_MS) {
                                        playStateListener.onSuccess(MediaControl.PlayStateStatus.Finished)
                                        return@launch
                                    }
                                }
                            }
                            "close" -> {
                            }
                            "pause" -> {
                                playStateListener.onSuccess(MediaControl.PlayStateStatus.Paused)
                            }
                            else -> playStateListener.onSuccess(MediaControl.PlayStateStatus.Unknown)

                        }
                    }
                }catch (e: java.lang.Exception){
                }

            } catch (e: Exception) {
            }
        }
    }

    companion object {
        private const val TAG = "RokuRepository"
    }
}
