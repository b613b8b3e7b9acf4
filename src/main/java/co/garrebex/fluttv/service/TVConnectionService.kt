package co.garrebex.fluttv.service

import android.content.Context
import co.garrebex.fluttv.community.Channel
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.SocketCommand
import co.garrebex.fluttv.community.equalWith
import co.garrebex.fluttv.community.serviceClass
import co.garrebex.fluttv.error.ChannelListException
import co.garrebex.fluttv.error.ChannelOpenException
import co.garrebex.fluttv.error.ConnectFailedException
import co.garrebex.fluttv.error.DeviceDisconnectedException
import co.garrebex.fluttv.error.DeviceNotFoundException
import co.garrebex.fluttv.error.PlayMediaException
import co.garrebex.fluttv.service.all.AllRepository
import co.garrebex.fluttv.service.lg.LGRepository
import co.garrebex.fluttv.service.roku.RokuRepository
import co.garrebex.fluttv.service.roku.RokuSocket
import co.garrebex.fluttv.service.roku.data.MediaRoku
import co.garrebex.fluttv.service.samsung.SamsungManager
import co.garrebex.fluttv.service.samsung.SamsungRepository
import co.garrebex.fluttv.service.sony.SonyManager
import co.garrebex.fluttv.service.sony.SonyRepository
import co.garrebex.fluttv.service.vizio.VizioManager
import com.connectsdk.core.AppInfo
import com.connectsdk.core.MediaInfo
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.service.DeviceService
import com.connectsdk.service.capability.Launcher
import com.connectsdk.service.capability.MediaControl
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.capability.TextInputControl
import com.connectsdk.service.capability.VolumeControl
import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.sessions.LaunchSession
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * The connection layer under ConnectSdkImp. Discovery runs through AllRepository, which fills
 * listDevice with the Connect SDK devices it finds; connecting, pairing and commands go to the
 * Connect SDK device that stands for the chosen Device, through its service and capabilities.
 * Sony, Vizio and Samsung TVs go to their managers (SonyManager, VizioManager, SamsungManager),
 * which report the TV's consent with notifyAllowConnect; a Roku goes to RokuRepository and also
 * gets RokuSocket (ECP-2 media session); an LG webOS TV goes to LGRepository. A Sony's media goes
 * to SonyRepository, through the DIAL device discovery found for it joined by the Sony's UPnP media
 * renderer (DLNA) service, which gives its volume; a Vizio's and a Fire TV's go to the device
 * discovery found for each, here. Fire TV's REST remote is driven by ConnectSDKService.
 * A connected device that drops is reported on deviceEmitter with DeviceDisconnectedException.
 */
class TVConnectionService(
    private val deviceEmitter: ObservableEmitter<Pair<Device, Throwable?>>
) : ConnectionService {
    private val TAG = "TVConnectionService"

    private val listDevice: MutableList<ConnectableDevice> = CopyOnWriteArrayList()
    private val allRepository = AllRepository(listDevice)
    private val samsungRepository = SamsungRepository(deviceEmitter, listDevice)
    private val rokuRepository = RokuRepository(deviceEmitter, listDevice)
    private val lgRepository = LGRepository(deviceEmitter, listDevice)
    private val sonyRepository = SonyRepository(deviceEmitter, listDevice)
    private var managerListener: Community.ManagerListener? = null
    private var flutterApi: Community.Api? = null

    /** The device of the last connect that needed pairing; sendPairKey goes to it. */
    private var connectingDevice: ConnectableDevice? = null
    private var connectedDevice: ConnectableDevice? = null
    private var launchSession: LaunchSession? = null
    /** The brand of the device last connected; it picks the manager that takes the commands. */
    private var connectedType: DeviceType? = null

    private val ignoreResult = object : ResponseListener<Any> {
        override fun onSuccess(response: Any?) {}
        override fun onError(error: ServiceCommandError?) {
            Timber.tag(TAG).e(error?.toString())
        }
    }

    override fun initContext(context: Context) {
        allRepository.initContext(context)
        samsungRepository.initContext(context)
        rokuRepository.initContext(context)
        lgRepository.initContext(context)
        SonyManager.instance.initContext(context)
        VizioManager.instance.initContext(context)
    }

    /** Every repository discovery needs for DeviceType.ALL. */
    fun initAllRepositoryContext(context: Context) {
        allRepository.initContext(context)
    }

    override fun setManagerListener(listener: Community.ManagerListener) {
        managerListener = listener
        allRepository.setManagerListener(listener)
        samsungRepository.setManagerListener(listener)
        lgRepository.setManagerListener(listener)
        sonyRepository.setManagerListener(listener)
        SonyManager.instance.setManagerListener(listener)
        VizioManager.instance.setManagerListener(listener)
        SamsungManager.instance.setManagerListener(listener)
        RokuSocket.instance.setManagerListener(listener)
    }

    override fun setFlutterApi(api: Community.Api) {
        flutterApi = api
    }

    override fun discoverDevices(deviceType: DeviceType, services: Map<String, String>): Observable<Device> =
        allRepository.discover(deviceType, services)

    override fun stopDiscover() {
        allRepository.stopDiscover()
    }

    /**
     * The Connect SDK device for a Device: the one discovery found, or, for a device from the
     * history that this run has not found, one rebuilt from its stored JSON.
     */
    private fun findConnectable(device: Device): ConnectableDevice? {
        listDevice.lastOrNull { it.equalWith(device) }?.let { return it }
        val service = DeviceService.getService(device.marshalled) ?: return null
        return ConnectableDevice(device.marshalled).apply {
            ipAddress = device.address
            addService(service)
            listDevice.add(this)
        }
    }

    private fun dropListeners(connectable: ConnectableDevice) {
        for (listener in connectable.listeners) {
            connectable.removeListener(listener)
        }
    }

    /**
     * Succeeds once the TV is ready. A TV that asks for a PIN is reported with notifyPairRequire
     * (the PIN's length); the PIN comes back through sendPairKey. A wrong PIN or a refused
     * connection fails: here with ConnectFailedException carrying the TV's message, in
     * LGRepository with DeviceDisconnectedException as the TV drops the refused connection.
     */
    override fun connectDevice(device: Device): Single<Boolean> = Single.create { emitter ->
        connectedType = device.deviceType
        // The managers start the connection and report the TV's answer through the listener. Media
        // goes through the Connect SDK device discovery found for the TV: SonyRepository and
        // SamsungRepository take a Sony's and a Samsung's, a Vizio's stays here.
        when (device.deviceType) {
            DeviceType.SONY -> {
                runBlocking { SonyManager.instance.connect(device) }
                findConnectable(device)?.let {
                    // The Sony's media renderer, found as a DLNA device at its address, joins its DIAL
                    // device, as one TV's services do in Connect SDK: its RenderingControl is the volume.
                    listDevice.firstOrNull { renderer -> renderer.ipAddress == device.address && renderer.serviceClass == "DLNAService" }
                        ?.services?.forEach(it::addService)
                    sonyRepository.connectedDevice = it
                    sonyRepository.setUpServices(it)
                }
            }
            DeviceType.VIZIO -> {
                runBlocking { VizioManager.instance.connect(device, device.port.toIntOrNull() ?: VIZIO_PORT) }
                connectedDevice = findConnectable(device)
            }
            DeviceType.SAMSUNG -> {
                runBlocking { SamsungManager.instance.connect(device) }
                samsungRepository.connect(device).subscribe({}, { Timber.tag(TAG).e(it) })
            }
            DeviceType.ROKU -> RokuSocket.instance.initAddress(device.address)
            else -> Unit
        }
        if (device.deviceType == DeviceType.SONY || device.deviceType == DeviceType.VIZIO || device.deviceType == DeviceType.SAMSUNG) {
            emitter.onSuccess(true)
            return@create
        }
        val connectable = findConnectable(device)
        if (connectable == null) {
            emitter.onError(DeviceNotFoundException("no such device: ${device.address}"))
            return@create
        }
        // Roku and LG TVs go to their repositories, which take the device from listDevice.
        val repositoryConnect = when (device.deviceType) {
            DeviceType.ROKU -> rokuRepository.connect(device)
            DeviceType.LG -> lgRepository.connect(device)
            else -> null
        }
        if (repositoryConnect != null) {
            repositoryConnect.subscribe(emitter::onSuccess) { emitter.tryOnError(it) }
            return@create
        }
        // Switching TVs: the old one's listeners go first, so its disconnect reports nothing.
        connectedDevice?.let {
            if (it !== connectable) {
                dropListeners(it)
                it.disconnect()
                connectedDevice = null
            }
        }
        if (connectable.isConnected) {
            connectedDevice = connectable
            emitter.onSuccess(true)
            return@create
        }
        connectable.pairingType = DeviceService.PairingType.PIN_CODE
        connectingDevice = connectable
        dropListeners(connectable)
        connectable.addListener(object : ConnectableDeviceListener {
            override fun onDeviceReady(readyDevice: ConnectableDevice?) {
                connectedDevice = readyDevice
                emitter.onSuccess(true)
            }

            override fun onDeviceDisconnected(lostDevice: ConnectableDevice?) {
                if (connectedDevice === lostDevice) connectedDevice = null
                if (!emitter.tryOnError(DeviceDisconnectedException())) {
                    deviceEmitter.onNext(device to DeviceDisconnectedException())
                }
            }

            override fun onPairingRequired(
                pairingDevice: ConnectableDevice?,
                service: DeviceService?,
                pairingType: DeviceService.PairingType?
            ) {
                Timber.tag(TAG).i("pairing required: $pairingType")
                if (pairingType == DeviceService.PairingType.PIN_CODE) {
                    managerListener?.notifyPairRequire(PAIR_CODE_LENGTH)
                }
            }

            override fun onCapabilityUpdated(
                updatedDevice: ConnectableDevice?,
                added: List<String>?,
                removed: List<String>?
            ) {
            }

            override fun onConnectionFailed(failedDevice: ConnectableDevice?, error: ServiceCommandError?) {
                Timber.tag(TAG).e(error?.toString())
                emitter.tryOnError(ConnectFailedException(error?.message ?: "connection failed"))
            }
        })
        connectable.connect()
    }

    /**
     * Succeeds when the device at that address was connected (or being connected) and is now
     * let go; its listeners are dropped first so no disconnect event follows.
     */
    override fun disconnectDevice(device: Device): Single<Boolean> = when (device.deviceType) {
        DeviceType.ROKU -> rokuRepository.disconnect(device).doOnSubscribe { RokuSocket.instance.disconnect() }
        DeviceType.LG -> lgRepository.disconnect(device)
        else -> disconnectOther(device)
    }

    private fun disconnectOther(device: Device): Single<Boolean> = Single.create { emitter ->
        when (device.deviceType) {
            DeviceType.SONY, DeviceType.VIZIO -> {
                emitter.onSuccess(true)
                return@create
            }
            DeviceType.SAMSUNG -> {
                SamsungManager.instance.disconnect()
                emitter.onSuccess(true)
                return@create
            }
            else -> Unit
        }
        val target = listOfNotNull(connectedDevice, connectingDevice)
            .firstOrNull { it.ipAddress == device.address }
        if (target == null) {
            emitter.onError(DeviceNotFoundException("no such device: ${device.address}"))
            return@create
        }
        dropListeners(target)
        target.disconnect()
        if (connectedDevice === target) connectedDevice = null
        if (connectingDevice === target) connectingDevice = null
        emitter.onSuccess(true)
    }

    override fun sendPairKey(key: String) {
        when (connectedType) {
            DeviceType.SONY -> SonyManager.instance.sendPreSharedKey(key)
            DeviceType.VIZIO -> VizioManager.instance.sendPairCode(key)
            DeviceType.LG -> lgRepository.sendPairKey(key)
            else -> connectingDevice?.sendPairingKey(key)
        }
    }

    override fun pair(device: Device): Observable<Any> = Observable.empty()

    /** No network-ADB session is made in this build; the connect goes on without one. */
    override fun sendAdbConnect(device: Device): Observable<Any> = Observable.empty()

    private fun <T : com.connectsdk.service.capability.CapabilityMethods> capability(cls: Class<T>): T? =
        connectedDevice?.getCapability(cls)

    override fun postCommand(command: Command) {
        when (connectedType) {
            DeviceType.SONY -> SonyManager.instance.postCommand(command)
            DeviceType.VIZIO -> VizioManager.instance.postCommand(command)
            DeviceType.ROKU -> rokuRepository.postCommand(command)
            DeviceType.LG -> lgRepository.postCommand(command)
            // Other TVs take the media keys through their Connect SDK capabilities.
            else -> if (command == Command.PLAY_PAUSE) playPauseMedia()
        }
    }

    /** A Roku takes a held key as keydown and keyup; elsewhere holding a key repeats it once. */
    override fun keyHold(command: Command) {
        if (connectedType == DeviceType.ROKU) rokuRepository.keyHold(command)
        else postCommand(command)
    }

    override fun keyRelease(command: Command) {
        if (connectedType == DeviceType.ROKU) rokuRepository.keyRelease(command)
    }

    /** The Samsung remote socket's keys; only a Samsung TV takes them. */
    override fun postSocketCommand(command: SocketCommand) {
        if (connectedType == DeviceType.SAMSUNG) SamsungManager.instance.postSocketCommand(command)
        else Timber.tag(TAG).v("socket command $command")
    }

    override fun listChannel(): Observable<List<Any>> = when (connectedType) {
        DeviceType.SONY -> SonyManager.instance.listChannel().map { it }
        DeviceType.VIZIO -> VizioManager.instance.listChannel().map { it }
        DeviceType.SAMSUNG -> SamsungManager.instance.listChannel().map { it }
        @Suppress("UNCHECKED_CAST")
        DeviceType.ROKU -> rokuRepository.listChannel().map { it as List<Any> }
        @Suppress("UNCHECKED_CAST")
        DeviceType.LG -> lgRepository.listChannel().map { it as List<Any> }
        else -> listLauncherApps()
    }

    private fun listLauncherApps(): Observable<List<Any>> = Observable.create { emitter ->
        val launcher = capability(Launcher::class.java)
        if (launcher == null) {
            emitter.onError(ChannelListException())
            return@create
        }
        launcher.getAppList(object : Launcher.AppListListener {
            override fun onSuccess(apps: List<AppInfo>?) {
                emitter.onNext(apps.orEmpty().map {
                    Channel(it.id ?: "", it.name ?: "", it.rawData?.optString("icon") ?: "")
                })
                emitter.onComplete()
            }

            override fun onError(error: ServiceCommandError?) {
                emitter.tryOnError(ChannelListException(error?.message))
            }
        })
    }

    private fun launch(start: (Launcher, Launcher.AppLaunchListener) -> Unit): Observable<Any> =
        Observable.create { emitter ->
            val launcher = capability(Launcher::class.java)
            if (launcher == null) {
                emitter.onError(ChannelOpenException())
                return@create
            }
            start(launcher, object : Launcher.AppLaunchListener {
                override fun onSuccess(session: LaunchSession?) {
                    launchSession = session
                    emitter.onNext(true)
                    emitter.onComplete()
                }

                override fun onError(error: ServiceCommandError?) {
                    emitter.tryOnError(ChannelOpenException(error?.message))
                }
            })
        }

    override fun openChannel(channelID: String): Observable<Any> = when (connectedType) {
        DeviceType.SONY -> SonyManager.instance.openChannel(channelID).map { it }
        DeviceType.VIZIO -> VizioManager.instance.openChannel(channelID).map { it }
        DeviceType.ROKU -> rokuRepository.openChannel(channelID)
        DeviceType.LG -> lgRepository.openChannel(channelID)
        else -> launch { launcher, listener -> launcher.launchApp(channelID, listener) }
    }

    override fun openChannel(channelID: String, typeSamsung: Int): Observable<Any> =
        if (connectedType == DeviceType.SAMSUNG) SamsungManager.instance.openChannel(channelID, typeSamsung).map { it }
        else openChannel(channelID)

    override fun openNetflix(contentID: String): Observable<Any> =
        launch { launcher, listener -> launcher.launchNetflix(contentID, listener) }

    override fun openYoutube(contentID: String, startTime: Float): Observable<Any> =
        launch { launcher, listener -> launcher.launchYouTube(contentID, startTime, listener) }

    override fun openHulu(contentID: String): Observable<Any> =
        launch { launcher, listener -> launcher.launchHulu(contentID, listener) }

    override fun openBrowser(contentID: String): Observable<Any> =
        launch { launcher, listener -> launcher.launchBrowser(contentID, listener) }

    private fun mediaLaunch(start: (MediaPlayer, MediaPlayer.LaunchListener) -> Unit): Observable<Any> =
        Observable.create { emitter ->
            val player = capability(MediaPlayer::class.java)
            if (player == null) {
                emitter.onError(PlayMediaException())
                return@create
            }
            start(player, object : MediaPlayer.LaunchListener {
                override fun onSuccess(launched: MediaPlayer.MediaLaunchObject?) {
                    launchSession = launched?.launchSession
                    emitter.onNext(true)
                    emitter.onComplete()
                }

                override fun onError(error: ServiceCommandError?) {
                    emitter.tryOnError(PlayMediaException(error?.message))
                }
            })
        }

    override fun playMedia(
        url: String,
        mimeType: String,
        title: String,
        description: String,
        icon: String,
        loop: Boolean,
        inPlaylist: Boolean?
    ): Observable<Any> = when (connectedType) {
        DeviceType.SAMSUNG -> samsungRepository.playMedia(url, mimeType, title, description, icon, loop, inPlaylist)
        DeviceType.ROKU -> rokuRepository.playMedia(url, mimeType, title, description, icon, loop, inPlaylist)
        DeviceType.LG -> lgRepository.playMedia(url, mimeType, title, description, icon, loop, inPlaylist)
        DeviceType.SONY -> sonyRepository.playMedia(url, mimeType, title, description, icon, loop, inPlaylist).map { it }
        else -> mediaLaunch { player, listener ->
            val info = MediaInfo.Builder(url, mimeType)
                .setTitle(title)
                .setDescription(description)
                .setIcon(icon)
                .build()
            player.playMedia(info, loop, listener)
        }
    }

    fun displayImage(url: String, mimeType: String): Observable<Any> =
        if (connectedType == DeviceType.ROKU) rokuRepository.displayImage(url, mimeType)
        else mediaLaunch { player, listener ->
            player.displayImage(MediaInfo.Builder(url, mimeType).build(), listener)
        }

    /** Roku casts go over RokuSocket's ECP-2 session; other TVs get media through playMedia. */
    override fun playMedia(media: MediaRoku) {
        RokuSocket.instance.cast(media)
    }

    override fun closeMedia(): Observable<Any> = when (connectedType) {
        DeviceType.SAMSUNG -> samsungRepository.closeMedia()
        DeviceType.ROKU -> rokuRepository.closeMedia()
        DeviceType.LG -> lgRepository.closeMedia()
        DeviceType.SONY -> sonyRepository.closeMedia().map { it }
        else -> closeOtherMedia()
    }

    private fun closeOtherMedia(): Observable<Any> = Observable.create { emitter ->
        val player = capability(MediaPlayer::class.java)
        if (player == null) {
            emitter.onComplete()
            return@create
        }
        player.closeMedia(launchSession, object : ResponseListener<Any> {
            override fun onSuccess(response: Any?) {
                emitter.onComplete()
            }

            override fun onError(error: ServiceCommandError?) {
                emitter.tryOnError(PlayMediaException(error?.message))
            }
        })
    }

    override fun seek(position: Long) {
        when (connectedType) {
            DeviceType.SAMSUNG -> samsungRepository.seek(position)
            DeviceType.LG -> lgRepository.seek(position)
            DeviceType.SONY -> sonyRepository.seek(position)
            else -> capability(MediaControl::class.java)?.seek(position, ignoreResult)
        }
    }

    override fun playPauseMedia() {
        when (connectedType) {
            DeviceType.SAMSUNG -> return samsungRepository.postCommand(Command.PLAY_PAUSE)
            DeviceType.ROKU -> return rokuRepository.postCommand(Command.PLAY_PAUSE)
            DeviceType.LG -> return lgRepository.postCommand(Command.PLAY_PAUSE)
            DeviceType.SONY -> return sonyRepository.postCommand(Command.PLAY_PAUSE)
            else -> Unit
        }
        val control = capability(MediaControl::class.java) ?: return
        control.getPlayState(object : MediaControl.PlayStateListener {
            override fun onSuccess(state: MediaControl.PlayStateStatus?) {
                if (state == MediaControl.PlayStateStatus.Playing) control.pause(ignoreResult)
                else control.play(ignoreResult)
            }

            override fun onError(error: ServiceCommandError?) {}
        })
    }

    override fun setVolume(percentage: Float) {
        when (connectedType) {
            DeviceType.SAMSUNG -> samsungRepository.setVolume(percentage)
            DeviceType.LG -> lgRepository.setVolume(percentage)
            DeviceType.SONY -> sonyRepository.setVolume(percentage)
            else -> capability(VolumeControl::class.java)?.setVolume(percentage, ignoreResult)
        }
    }

    override fun sendText(text: String) {
        when (connectedType) {
            DeviceType.SONY -> SonyManager.instance.sendText(text)
            DeviceType.ROKU -> rokuRepository.sendText(text)
            DeviceType.LG -> lgRepository.sendText(text)
            else -> capability(TextInputControl::class.java)?.sendText(text)
        }
    }

    /** Data messages go to a Cast receiver, which the Chromecast repository drives. */
    override fun sendData(data: String) {
        Timber.tag(TAG).v("data $data")
    }

    /** The broadcast web app runs on a Cast receiver, which the Chromecast repository drives. */
    fun connectBroadcast(url: String) {
        Timber.tag(TAG).v("broadcast $url")
    }

    fun stopBroadcast() {
    }

    fun isSupportBrowser(deviceType: String): Boolean =
        capability(Launcher::class.java) != null

    override fun onDestroy() {
        allRepository.stopDiscover()
        connectedDevice?.let {
            dropListeners(it)
            it.disconnect()
        }
        connectedDevice = null
        connectingDevice = null
    }

    companion object {
        /** The PIN a TV shows for pairing has this many digits. */
        const val PAIR_CODE_LENGTH = 8

        /** Vizio's SmartCast port, for a device whose port is not known. */
        const val VIZIO_PORT = 7345
    }
}
