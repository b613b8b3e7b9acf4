/*
 * Connects the app to the ConnectSDK library and, for Fire TV, to a separate MLFireTVRemote
 * channel, turning callbacks into state flows that screens collect. A listener registered in init
 * writes discovered devices, the connected device, app lists, pairing codes, playback, volume and
 * network status into private MutableStateFlows, and the public getters expose them read-only.
 * Commands and casts branch on the type of the currently connected device, building a
 * PlayMediaRequest whose MIME type and playlist flag vary by brand. Fire TV connection is a
 * callback chain: power on, request apps up to twice, then show and verify a pairing code, with
 * updateServiceState publishing both the status and the connected device. Roku casts go through
 * checkLastTypeRoku, which closes the current media before a different media type is sent.
 */
package co.garrebex.remote.universal.connectmanager

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

import co.garrebex.fluttv.ConnectSDK
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Community.SeekingInfo
import co.garrebex.fluttv.community.Community.SendTextRequest
import co.garrebex.fluttv.community.Community.StateInfo
import co.garrebex.fluttv.community.Community.TVApp
import co.garrebex.fluttv.community.Community.VolumeInfo
import co.garrebex.fluttv.community.Community.VolumeRequest
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.SocketCommand
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.fluttv.service.firetvNewAPI.IMLFireTVResult
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVAction
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVStatus
import co.garrebex.fluttv.service.firetvNewAPI.MLFireTVActionKey
import co.garrebex.fluttv.service.firetvNewAPI.MLFireTVCertificate
import co.garrebex.fluttv.service.firetvNewAPI.MLFireTVRemote
import co.garrebex.fluttv.service.roku.data.MediaRokuType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.App
import co.garrebex.remote.universal.data.model.IPTV

import com.yausername.youtubedl_android.mapper.VideoInfo

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import timber.log.Timber

/**
 * Creating the service registers its listener on connectSDK in init, so SDK callbacks feed the
 * flows from construction on; context is used only for the wrong-code message.
 */
class ConnectSDKService(
    private val context: Context,
    private val connectSDK: ConnectSDK
) : ConnectSDKApi {

    private val TAG = "ConnectSDKService"
    /**
     * Discovered devices, unique by address and without Chromecast entries; every change builds a
     * new list instead of mutating the current value that collectors hold.
     */
    private val _deviceFound = MutableStateFlow<List<Device>>(mutableListOf())
    private val _deviceConnected = MutableStateFlow<Device?>(null)
    /**
     * Pairing code requested by the TV; 0 means no pairing is pending. notifyConnectionFailed
     * reports a wrong code only while this is above 0, then resets it.
     */
    private val _paidCode = MutableStateFlow(0)
    /**
     * Apps of the connected device, emptied on each new connection and filled one app at a time by
     * notifyChannelFound.
     */
    private val _channel = MutableStateFlow<List<TVApp>>(mutableListOf())
    private val _mediaSeeking = MutableStateFlow<SeekingInfo?>(null)
    private val _mediaPlayState = MutableStateFlow<StateInfo?>(null)
    /**
     * Starts as true and changes only when the SDK reports notifyWifiConnecting.
     */
    private val _isWifiConnecting = MutableStateFlow(true)
    private val _volumeInfo = MutableStateFlow<VolumeInfo?>(null)
    private val _isTV = MutableStateFlow(true)
    /**
     * Device that last reported notifyAllowConnect, for any device type; cleared by the non-Fire
     * TV branch of clearDataConnect.
     */
    private val _isAllow = MutableStateFlow<Device?>(null)
    private var _allowConnect: ((Boolean) -> Unit)? = null
    /**
     * Set through connectionError; receives an empty string from connectDevice and the wrong-code
     * text when a pairing attempt fails.
     */
    private var _connectionError: ((String) -> Unit)? = null
    /**
     * Media type last sent to a Roku, null until the first Roku cast; neither clearDataConnect nor
     * closeMedia resets it.
     */
    private var lastMediaRokuType: MediaRokuType? = null

    /**
     * Fire TV status for the MLFireTVRemote path, null until updateServiceState first publishes
     * one.
     */
    private val _mlFireTVSharedFlow = MutableStateFlow<MLFTVStatus?>(null)
    private var isDiscover = false
    /**
     * Created by connectFireTVAPI for one address; each Fire TV method returns early while this is
     * null.
     */
    private var mlFireTVRemote: MLFireTVRemote? = null
    /**
     * Device given to connectFireTVAPI; updateServiceState makes it the connected device on
     * CONNECTED, and getDnlaDeviceFTV matches other devices against it.
     */
    private var deviceFTVConnect: Device? = null

    init {
        // update applies each change atomically, so the list appends in these callbacks always
        // build on the latest value even if callbacks overlap.
        connectSDK.setManagerListener(object : Community.ManagerListener {
            override fun notifyAllowConnect(device: Device) {
                Timber.tag(TAG)
                Timber.v("allow connect $device")

                // Samsung, Vizio and Sony become connected here, once the TV allows the
                // connection; notifyDeviceConnected skips these three types, so in this listener
                // this is their only path to the connected state and the app listing.
                if (device.deviceType == DeviceType.SAMSUNG) {
                    _deviceConnected.update { device }
                    _channel.update { mutableListOf() }
                    connectSDK.listApp()
                }

                if (device.deviceType == DeviceType.VIZIO) {
                    _deviceConnected.update { device }
                    _channel.update { mutableListOf() }
                    connectSDK.listApp()
                }
                if (device.deviceType == DeviceType.SONY) {
                    _deviceConnected.update { device }
                    _channel.update { mutableListOf() }
                    connectSDK.listApp()
                }
                // Set for every device type, including ones not handled above.
                _isAllow.update { device }
            }

            override fun notifyChannelFound(channel: TVApp) {
                Timber.tag(TAG)
                Timber.v("notifyChannelFound $channel")
                // Apps are appended as reported; a repeated app is not filtered out.
                _channel.update {
                    it.toMutableList().apply { add(channel) }
                }
            }

            // Null or blank messages are ignored. A non-blank failure becomes a visible error only
            // while a pairing code is pending: with _paidCode 1234 and any message, the wrong-code
            // text is sent and the code reset to 0; with _paidCode 0 nothing happens. notifyError
            // also lands here.
            override fun notifyConnectionFailed(message: String?) {
                message?.let {
                    if (message.isNotBlank()) {
                        if (_paidCode.value > 0) {
                            _connectionError?.invoke(context.getString(R.string.enter_the_wrong_code))
                            _paidCode.update { 0 }
                        }

                    }
                }
            }

            override fun notifyDeviceConnected(deviceArg: Device) {
                // Every type other than the three handled in notifyAllowConnect counts as
                // connected as soon as this callback arrives.
                if (deviceArg.deviceType != DeviceType.SAMSUNG
                    && deviceArg.deviceType != DeviceType.VIZIO
                    && deviceArg.deviceType != DeviceType.SONY
                ) {
                    _deviceConnected.update { deviceArg }
                    _channel.update { mutableListOf() }
                    connectSDK.listApp()
                    Timber.tag(TAG)
                    Timber.v("notifyDeviceConnected $deviceArg")
                }
            }

            override fun notifyDeviceDisconnected(device: Device?) {
                // Routes every SDK disconnect through the same cleanup used by disconnectDevice.
                clearDataConnect()
            }

            override fun notifyDeviceFound(deviceArg: Device) {
                // Chromecast devices are never added but are still logged. A device whose address
                // is already listed is dropped, so rediscovery does not duplicate it, even if its
                // other fields changed.
                if (deviceArg.deviceType != DeviceType.CHROMECAST) {
                    val isExist = _deviceFound.value.find { it.address == deviceArg.address } != null
                    if (isExist) {
                        Timber.tag(TAG)
                        Timber.v("notifyDeviceFound $deviceArg")
                        return
                    }
                    _deviceFound.update {
                        it.toMutableList().apply { add(deviceArg) }
                    }
                }
                Timber.tag(TAG)
                Timber.v("notifyDeviceFound $deviceArg")
            }

            override fun notifyError(message: String?) {
                notifyConnectionFailed(message)
            }

            override fun notifyIsTV(_isTV: Boolean) {
                // The parameter shadows the field name, so the outer class has to be named to
                // reach the flow; the same holds in notifyPairRequire and notifyWifiConnecting.
                this@ConnectSDKService._isTV.update { _isTV }
            }

            override fun notifyMediaPlayState(infoArg: StateInfo) {
                Timber.tag(TAG)
                Timber.v("notifyMediaPlayState $infoArg,${this@ConnectSDKService._mediaPlayState.value}")
                this@ConnectSDKService._mediaPlayState.update { infoArg }
            }

            override fun notifyMediaSeeking(infoArg: SeekingInfo) {
                this@ConnectSDKService._mediaSeeking.update { infoArg }
            }

            override fun notifyPairRequire(_paidCode: Int) {
                Timber.tag(TAG)
                Timber.v("require pair notifyPairRequire $_paidCode")
                this@ConnectSDKService._paidCode.update { _paidCode }

            }

            override fun notifyRemoteTV(ipAddress: String) {
                Timber.tag(TAG)
                Timber.v("Remote  address: $ipAddress")
                // Looks up the device by address only; if none of the found devices has this
                // address, nothing changes, the connected device included.
                val device = _deviceFound.value.find {
                    it.address == ipAddress
                }
                device?.let { _device ->
                    // Publish a new list so collectors see the removal
                    _deviceFound.update {
                        val list = _deviceFound.value.toMutableList()
                        list.remove(_device)
                        Timber.tag(TAG)
                        Timber.v("remove device $_device")
                        list
                    }
                    // The connected device is cleared only when it has the same address as the
                    // removed one.
                    if (_deviceConnected.value?.address == ipAddress) {
                        clearDataConnect()
                    }
                }
            }

            override fun notifyVolumeState(infoArg: VolumeInfo) {
                Timber.tag(TAG)
                Timber.v("notifyVolumeState $infoArg {}")
                this@ConnectSDKService._volumeInfo.update { infoArg }
            }

            override fun notifyWifiConnecting(_isWifiConnecting: Boolean) {
                this@ConnectSDKService._isWifiConnecting.update { _isWifiConnecting }
            }

            override fun reconnect() {

            }
        })
    }


    // Roku needs the current media closed before a different media type is cast
    private fun checkLastTypeRoku(mediaType: MediaRokuType, action: () -> Unit) {
        // Three cases: the first Roku cast (null) closes media, waits 500 ms on an IO coroutine
        // and then runs action; the same type as last time runs action at once on the caller's
        // thread; a different type is recorded and closes first. Example: Video then Audio closes,
        // waits, then plays audio; Audio then Audio plays directly.
        when (lastMediaRokuType) {
            null -> {
                // The type is recorded before the close finishes, so a second call of the same
                // type during the 500 ms wait runs its action straight away.
                lastMediaRokuType = mediaType
                GlobalScope.launch(Dispatchers.IO) {
                    connectSDK.closeMedia()
                    delay(500)
                    action()
                }
            }

            mediaType -> {
                action()
            }

            else -> {
                if (lastMediaRokuType != mediaType) {
                    lastMediaRokuType = mediaType
                    GlobalScope.launch(Dispatchers.IO) {
                        connectSDK.closeMedia()
                        delay(500)
                        action()
                    }
                }
            }
        }
    }

    private fun clearDataConnect() {
        // For Fire TV, only the certificate is dropped and NOT_CONNECT published;
        // updateServiceState later sets the connected device to null, while the pairing code, app
        // list and allow flag stay as they are. If no remote exists, nothing happens for Fire TV.
        if (_deviceConnected.value?.deviceType == DeviceType.FIRETV) {
            mlFireTVRemote?.let {
                CoroutineScope(Dispatchers.IO).launch {
                    mlFireTVRemote?.setCertificate(null)
                    updateServiceState(MLFTVStatus.NOT_CONNECT)
                }
            }
        } else {
            // The current device is captured before the flow is nulled below, so disconnect on the
            // IO coroutine still gets the old device.
            _deviceConnected.value?.let {
                CoroutineScope(Dispatchers.IO).launch {
                    connectSDK.disconnect(it)
                }
            }
            _deviceConnected.update { null }
            _paidCode.update { 0 }
            _channel.update { listOf() }
            _isAllow.update { null }
            Timber.tag(TAG)
            Timber.v("clear data")
        }
    }

    private fun clearMediaState() {
        // Only play state is reset; seeking and volume keep their last values.
        _mediaPlayState.update { null }
    }

    override fun openApp(app: TVApp) {
        // Fire TV opens apps through the remote API by app id and ignores the result; if no remote
        // exists the call does nothing. Other types use the SDK.
        if (_deviceConnected.value?.deviceType == DeviceType.FIRETV) return sendActionFireTVAPI(MLFTVAction.OPEN_APP(app.id)) { _, _ -> }
        connectSDK.openApp(app)
    }

    /**
     * Discovery is started at most once until stopped. isDiscover is set here and reset by
     * stopDiscover(), so discover() after stopDiscover() starts it again.
     */
    override fun discover() {
        if (isDiscover) return
        isDiscover = true
        // Asks for all device types and maps each service name to the discovery provider that
        // finds it: SSDP for most, separate providers for Cast and Fire TV.
        var filter = Community.DeviceFilter(
            DeviceType.ALL.type,
            mapOf(
                "DLNAService" to "SSDPDiscoveryProvider",
                "RokuService" to "SSDPDiscoveryProvider",
                "NetcastTVService" to "SSDPDiscoveryProvider",
                "WebOSTVService" to "SSDPDiscoveryProvider",
                "DIALService" to "SSDPDiscoveryProvider",
                "CastService" to "CastDiscoveryProvider",
                "FireTVService" to "FireTVDiscoveryProvider"
            )
        )
        connectSDK.discover(filter)
    }

    override fun stopDiscover() {
        connectSDK.stopDiscover()
        isDiscover = false
    }

    override fun getDeviceFound(): Flow<List<Device>> {
        // asStateFlow gives a read-only view, so collectors cannot write to the flow; each getter
        // below follows the same pattern.
        return _deviceFound.asStateFlow()
    }

    override fun getChannel(): Flow<List<TVApp>> {
        return _channel.asStateFlow()
    }

    override fun deviceConnected(): Flow<Device?> {
        return _deviceConnected.asStateFlow()
    }

    override fun disconnectDevice() {
        // Goes through clearDataConnect, so a Fire TV connection is dropped by clearing the
        // certificate, not through the SDK.
        clearDataConnect()
    }

    override fun connectDevice(device: Device, isUniversal: Boolean?) {
        // Clears any shown error with an empty string and the pending pairing code before
        // connecting; the outcome arrives through the listener callbacks, not as a return value.
        _connectionError?.invoke("")
        _paidCode.update { 0 }
        CoroutineScope(Dispatchers.IO).launch {
            connectSDK.connect(device, isUniversal)
        }
    }

    override fun playPauseMedia(isPlay: Boolean) {
        // Each brand needs its own command; Chromecast, other types and no device do nothing. Only
        // Samsung reads isPlay.
        when (_deviceConnected.value?.deviceType) {
            DeviceType.LG, DeviceType.FIRETV -> {
                connectSDK.postCommand(Command.PLAY_PAUSE)
            }

            DeviceType.VIZIO -> {
                connectSDK.playPauseMedia()
            }

            DeviceType.SONY -> {
                connectSDK.playPauseMedia()
            }

            DeviceType.SAMSUNG -> {
                // isPlay is taken as the current state: true sends KEY_PAUSE, false sends
                // KEY_PLAY.
                if (isPlay)
                    connectSDK.postCommandSocket(SocketCommand.KEY_PAUSE)
                else connectSDK.postCommandSocket(SocketCommand.KEY_PLAY)
            }

            DeviceType.ROKU -> {
                connectSDK.playPauseMedia()
            }

            else -> {

            }
        }

    }

    override fun setVolume(volumeRequest: VolumeRequest) {
        // Passed through for every device type, without checking the connected device.
        connectSDK.setVolume(volumeRequest)
    }

    override fun setSeek(request: SeekingInfo, onError: () -> Unit) {
        // Roku, any unlisted type and no connected device call onError instead of seeking.
        when (_deviceConnected.value?.deviceType) {
            DeviceType.LG, DeviceType.FIRETV, DeviceType.VIZIO, DeviceType.SAMSUNG,
            DeviceType.CHROMECAST, DeviceType.SONY -> connectSDK.seek(request)

            else -> {
                onError()
            }
        }
    }

    override fun castPhoto(name: String, extension: String?, uri: Uri?, url: String) {
        // Samsung builds its MIME type from the extension and is the only branch with inPlaylist
        // false; the others send MediaType.IMAGE.type. Unlisted types send nothing.
        when (_deviceConnected.value?.deviceType) {
            DeviceType.LG -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = url
                        this.title = name
                        description = ""
                        icon = ""
                        loop = false
                        inPlaylist = true
                        mimeType = MediaType.IMAGE.type
                    }
                )
            }

            DeviceType.FIRETV -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = url
                        this.title = name
                        description = ""
                        icon = ""
                        loop = false
                        inPlaylist = true
                        mimeType = MediaType.IMAGE.type
                    }
                )
            }

            DeviceType.VIZIO -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = url
                        this.title = name
                        description = ""
                        icon = ""
                        loop = false
                        inPlaylist = true
                        mimeType = MediaType.IMAGE.type
                    }
                )
            }

            DeviceType.SAMSUNG -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = url
                        this.title = name
                        description = ""
                        icon = ""
                        loop = false
                        inPlaylist = false
                        mimeType = if (extension.isNullOrBlank()) {
                            "image/*"
                        } else "image/$extension"
                    }
                )
            }

            DeviceType.SONY -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = url
                        this.title = name
                        description = ""
                        icon = ""
                        loop = false
                        inPlaylist = true
                        mimeType = MediaType.IMAGE.type
                    }
                )
            }

            DeviceType.ROKU -> {
                // Only Roku reads uri: non-null counts as Photo, null as OnlineImages, so
                // switching between local and online images on Roku closes the current media
                // first.
                if (uri != null) {
                    checkLastTypeRoku(MediaRokuType.Photo) {
                        connectSDK.playMedia(
                            Community.PlayMediaRequest().apply {
                                this.url = url
                                this.title = name
                                description = ""
                                icon = ""
                                loop = false
                                inPlaylist = true
                                mimeType = MediaType.IMAGE.type
                            }
                        )
                    }
                } else {
                    checkLastTypeRoku(MediaRokuType.OnlineImages) {
                        connectSDK.playMedia(
                            Community.PlayMediaRequest().apply {
                                this.url = url
                                this.title = name
                                description = ""
                                icon = ""
                                loop = false
                                inPlaylist = true
                                mimeType = MediaType.IMAGE.type
                            }
                        )
                    }
                }
            }

            else -> {

            }
        }
    }


    override fun castIPTV(iptv: IPTV) {
        // Play state is reset before casting, so collectors see null until the TV reports the new
        // media.
        clearMediaState()
        Timber.tag(TAG)
        Timber.v("castIPTV $iptv")
        when (_deviceConnected.value?.deviceType) {
            DeviceType.LG, DeviceType.FIRETV, DeviceType.VIZIO -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = iptv.url
                        this.title = iptv.title
                        description = iptv.title
                        icon = iptv.tvgLogo
                        loop = false
                        inPlaylist = false
                        mimeType = MediaType.VIDE0.type
                    }
                )
            }

            DeviceType.SAMSUNG -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = iptv.url
                        this.title = iptv.title
                        description = iptv.title
                        icon = iptv.tvgLogo
                        loop = false
                        inPlaylist = false
                        mimeType = "video/*"
                    }
                )
            }

            DeviceType.SONY -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = iptv.url
                        this.title = iptv.title
                        description = iptv.title
                        icon = iptv.tvgLogo
                        loop = false
                        inPlaylist = false
                        mimeType = MediaType.VIDE0.type
                    }
                )
            }

            DeviceType.ROKU -> {
                // Uses the same Youtube type as castVideoUrl, so switching between IPTV and online
                // video on Roku does not close media first.
                checkLastTypeRoku(MediaRokuType.Youtube) {
                    connectSDK.playMedia(
                        Community.PlayMediaRequest().apply {
                            this.url = iptv.url
                            this.title = iptv.title
                            description = iptv.title
                            icon = iptv.tvgLogo
                            loop = false
                            inPlaylist = false
                            mimeType = MediaType.VIDE0.type
                        }
                    )
                }
            }

            else -> {

            }
        }
    }

    /**
     * With a null info the request is still sent, with a null url, title, description and icon.
     */
    override fun castVideoUrl(info: VideoInfo?) {
        clearMediaState()
        Timber.tag(TAG)
        Timber.v("castVideoUrl ${info?.url}")
        when (_deviceConnected.value?.deviceType) {
            DeviceType.LG, DeviceType.FIRETV, DeviceType.VIZIO -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = info?.url
                        this.title = info?.title
                        description = info?.description
                        icon = info?.thumbnail
                        loop = false
                        inPlaylist = false
                        mimeType = MediaType.VIDE0.type
                    }
                )
            }

            DeviceType.SAMSUNG -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = info?.url
                        this.title = info?.title
                        description = info?.description
                        icon = info?.thumbnail
                        loop = false
                        inPlaylist = false
                        mimeType = "video/*"
                    }
                )
            }

            DeviceType.SONY -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = info?.url
                        this.title = info?.title
                        description = info?.description
                        icon = info?.thumbnail
                        loop = false
                        inPlaylist = false
                        mimeType = MediaType.VIDE0.type
                    }
                )
            }

            DeviceType.ROKU -> {
                checkLastTypeRoku(MediaRokuType.Youtube) {
                    connectSDK.playMedia(
                        Community.PlayMediaRequest().apply {
                            this.url = info?.url
                            this.title = info?.title
                            description = info?.description
                            icon = info?.thumbnail
                            loop = false
                            inPlaylist = false
                            mimeType = MediaType.VIDE0.type
                        }
                    )
                }
            }

            else -> {

            }
        }
    }

    override fun castVideoLocal(name: String, extension: String?, contentUri: Uri, url: String) {
        clearMediaState()
        // The url argument is what the TV plays; every branch builds the same request except
        // Samsung, which differs in title and MIME type.
        when (_deviceConnected.value?.deviceType) {
            DeviceType.LG, DeviceType.FIRETV, DeviceType.VIZIO -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = url
                        this.title = name
                        description = ""
                        icon = ""
                        loop = false
                        inPlaylist = false
                        mimeType = MediaType.VIDE0.type
                    }
                )
            }

            DeviceType.SAMSUNG -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = url
                        // Samsung gets a fixed title from resources instead of the file name, read
                        // through App.instance() rather than the constructor context.
                        this.title = App.instance().applicationContext.resources.getString(R.string.samsung_cast_video_title)
                        description = ""
                        icon = ""
                        loop = false
                        inPlaylist = false
                        mimeType = if (extension.isNullOrBlank()) {
                            "video/*"
                        } else "video/$extension"
                    }
                )
            }

            DeviceType.SONY -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = url
                        this.title = name
                        description = ""
                        icon = ""
                        loop = false
                        inPlaylist = false
                        mimeType = MediaType.VIDE0.type
                    }
                )
            }

            DeviceType.ROKU -> {
                checkLastTypeRoku(MediaRokuType.Video) {
                    connectSDK.playMedia(
                        Community.PlayMediaRequest().apply {
                            this.url = url
                            this.title = name
                            description = ""
                            icon = ""
                            loop = false
                            inPlaylist = false
                            mimeType = MediaType.VIDE0.type
                        }
                    )
                }
            }

            else -> {

            }
        }
    }

    /**
     * MIME type depends on the brand: LG and Roku send MediaType.AUDIO.type, Samsung builds
     * audio/<extension>, and Fire TV, Vizio and Sony look the extension up. path is sent as the
     * icon, and only Roku sends author as the description.
     */
    override fun castAudioLocal(name: String, extension: String?, path: String?, author: String?, contentUri: Uri, url: String) {
        clearMediaState()
        when (_deviceConnected.value?.deviceType) {
            DeviceType.LG -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = url
                        this.title = name
                        description = ""
                        icon = path
                        loop = false
                        inPlaylist = false
                        mimeType = MediaType.AUDIO.type
                    }
                )
            }

            DeviceType.FIRETV -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = url
                        this.title = name
                        description = ""
                        icon = path
                        loop = false
                        inPlaylist = false
                        // The extension is lower-cased with Locale.ROOT before the lookup, so
                        // "MP3" becomes "mp3" and maps to "audio/mpeg"; a null or unknown
                        // extension yields a null MIME type.
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension?.lowercase(Locale.ROOT))
                    }
                )
            }

            DeviceType.VIZIO -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = url
                        this.title = name
                        description = ""
                        icon = path
                        loop = false
                        inPlaylist = false
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension?.lowercase(Locale.ROOT))
                    }
                )
            }

            DeviceType.SAMSUNG -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = url
                        this.title = App.instance().applicationContext.resources.getString(R.string.samsung_cast_audio_title)
                        description = ""
                        icon = path
                        loop = false
                        inPlaylist = false
                        // A null or blank extension falls back to MediaType.AUDIO.type; otherwise
                        // "m4a" gives "audio/m4a", unchanged in case.
                        mimeType = if (extension.isNullOrBlank()) {
                            MediaType.AUDIO.type
                        } else "audio/$extension"
                    }
                )
            }

            DeviceType.SONY -> {
                connectSDK.playMedia(
                    Community.PlayMediaRequest().apply {
                        this.url = url
                        this.title = name
                        description = ""
                        icon = path
                        loop = false
                        inPlaylist = false
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension?.lowercase(Locale.ROOT))
                    }
                )
            }

            DeviceType.ROKU -> {
                checkLastTypeRoku(MediaRokuType.Audio) {
                    connectSDK.playMedia(
                        Community.PlayMediaRequest().apply {
                            this.url = url
                            this.title = name
                            description = author
                            icon = path
                            loop = false
                            inPlaylist = false
                            mimeType = MediaType.AUDIO.type
                        }
                    )
                }
            }

            else -> {

            }
        }

    }

    override fun sendText(request: SendTextRequest) {
        // Fire TV types through the remote's KEYBOARD action and ignores the result; other types
        // use the SDK.
        if (_deviceConnected.value?.deviceType == DeviceType.FIRETV) return sendActionFireTVAPI(MLFTVAction.KEYBOARD(request.text)) { _, _ -> }
        connectSDK.sendText(request)
    }

    override fun closeMedia() {
        connectSDK.closeMedia()
    }

    override fun sendPaidCode(verifyCode: String) {
        // The result comes back through the listener: if the code is wrong, the failure callback
        // reports it while _paidCode is still set.
        connectSDK.sendPairKey(Community.PairKeyRequest(verifyCode))
    }

    override fun postCommand(command: Command) {
        // Passed through without checking the connected device type, as is postCommandSocket
        // below.
        connectSDK.postCommand(command)
    }

    override fun postCommandSocket(command: SocketCommand) {
        connectSDK.postCommandSocket(command)
    }

    override fun powerOff() {
        // Only LG, Samsung, Roku and Vizio get a power command; for every other type this does
        // nothing.
        when (_deviceConnected.value?.deviceType) {
            DeviceType.LG -> connectSDK.postCommand(Command.POWER)
            DeviceType.SAMSUNG -> connectSDK.postCommandSocket(SocketCommand.KEY_POWER)

            DeviceType.ROKU -> connectSDK.postCommand(Command.POWER)
            DeviceType.VIZIO -> connectSDK.postCommand(Command.POWER)

            else -> {

            }
        }
    }

    /**
     * Keeps devices that look like the DLNA side of the Fire TV from connectFireTVAPI:
     * manufacturer "amazon" in any case, the same name and the same "lastConnected" marshalled
     * value.
     */
    override fun getDnlaDeviceFTV(listDevice: List<Device>): List<Device> {
        val filterDNLADevice = mutableListOf<Device>()
        listDevice.forEach { device ->
            if (device.manufacturer?.lowercase() == "amazon"
                && device.name == deviceFTVConnect?.name
                && device.marshalled["lastConnected"] == deviceFTVConnect!!.marshalled["lastConnected"]
            ) filterDNLADevice.add(device)
        }

        return filterDNLADevice
    }

    /**
     * Replaces any earlier remote with a new one for device.address and records the device. ON is
     * sent first; on success the apps request checks access and CONNECTED is published before
     * onConnect gets the certificate, while on failure NOT_CONNECT is published. onConnect is not
     * called on failure or when pairing is needed.
     */
    override fun connectFireTVAPI(device: Device, mlCer: MLFireTVCertificate?, onConnect: (MLFireTVCertificate?) -> Unit) {
        Timber.tag(TAG)
        Timber.e(device.toString())
        mlFireTVRemote = MLFireTVRemote(device.address).apply {
            this.setCertificate(mlCer)
        }
        deviceFTVConnect = device
        mlFireTVRemote?.sendAction(MLFTVAction.ON(), object : IMLFireTVResult {
            override fun finished(json: String?, isSuccess: Boolean) {
                if (isSuccess) {
                    // The lambda's mlCer shadows the argument; it is the certificate read back
                    // from the remote after the apps request succeeded.
                    getAppsFireTV(mlCer = mlCer, onConnect = { mlCer ->
                        updateServiceState(MLFTVStatus.CONNECTED)
                        onConnect(mlCer)
                    })
                } else {
                    updateServiceState(MLFTVStatus.NOT_CONNECT)
                }
            }
        })
    }

    override fun stateDeviceFireTV(): Flow<MLFTVStatus?> = _mlFireTVSharedFlow.asStateFlow()

    /**
     * APPS is tried twice. If both attempts fail, SHOW_CODE starts pairing on the TV. mlCer is
     * applied to the remote before the request.
     */
    private fun getAppsFireTV(mlCer: MLFireTVCertificate? = null, onConnect: (MLFireTVCertificate?) -> Unit = {}) {
        Timber.tag("FireTVApiService")
        Timber.e("getAppFireTV")
        if (mlFireTVRemote == null) {
            return
        }
        mlFireTVRemote?.setCertificate(mlCer)
        mlFireTVRemote?.sendAction(MLFTVAction.APPS(), object : IMLFireTVResult {
            override fun finished(json: String?, isSuccess: Boolean) {
                if (isSuccess) {
                    // The certificate is read back from the remote here, so the caller gets
                    // whatever the remote holds after a successful request.
                    onConnect(mlFireTVRemote?.getCertificate())
                } else {
                    Timber.tag("FireTVApiService")
                    Timber.e("getAppsFireTV $isSuccess")
                    mlFireTVRemote?.sendAction(MLFTVAction.APPS(), object : IMLFireTVResult {
                        override fun finished(json: String?, isSuccess: Boolean) {
                            if (isSuccess) {
                                onConnect(mlFireTVRemote?.getCertificate())
                            } else {
                                showCode()
                            }
                        }
                    })
                }
            }
        })
    }

    private fun showCode() {
        if (mlFireTVRemote == null) {
            return
        }
        Timber.tag("FireTVApiService")
        Timber.e("showCode")
        // On success, PAIRING is published and the code shown on the TV is then expected through
        // verifyCodeFireTVAPI; a failure publishes NOT_CONNECT.
        mlFireTVRemote?.sendAction(MLFTVAction.SHOW_CODE(), object : IMLFireTVResult {
            override fun finished(json: String?, isSuccess: Boolean) {
                if (isSuccess) {
                    Timber.tag("FireTVApiService")
                    Timber.e("showCode success")
                    updateServiceState(MLFTVStatus.PAIRING)
                } else {
                    updateServiceState(MLFTVStatus.NOT_CONNECT)
                }
            }
        })
    }

    /**
     * After VERIFY succeeds, CONNECTED is published first, then the apps are fetched with the
     * remote's certificate; isSuccess(true) runs on Main only once that request succeeds. A failed
     * VERIFY calls isSuccess(false, null) on the callback's thread. If both app requests fail,
     * showCode runs again and isSuccess is not called; with no remote, nothing is called.
     */
    override fun verifyCodeFireTVAPI(code: String, isSuccess: (Boolean, String?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            if (mlFireTVRemote != null) {
                Timber.tag("FireTVApiService")
                Timber.e("verifyCodeFireTVAPI")
                mlFireTVRemote?.sendAction(MLFTVAction.VERIFY(code), object : IMLFireTVResult {
                    override fun finished(json: String?, success: Boolean) {
                        if (success) {
                            updateServiceState(MLFTVStatus.CONNECTED)
                            getAppsFireTV(mlCer = mlFireTVRemote?.getCertificate(), onConnect = {
                                Timber.tag("FireTVApiService")
                                Timber.e("verifyCodeFireTVAPI success")
                                CoroutineScope(Dispatchers.Main).launch {
                                    isSuccess(true, json)
                                }
                            })
                        } else {
                            Timber.tag("FireTVApiService")
                            Timber.e("verifyCodeFireTVAPI failed")
                            isSuccess(false, null)
                        }
                    }
                })
            }
        }
    }

    override fun rootFireTVAPI() {
        if (mlFireTVRemote == null) {
            return
        }
        Timber.tag("FireTVApiService")
        Timber.e("rootFireTVAPI")
        // Sends HOME key-down, then key-up 500 ms later on Main, forming one press; key-up is sent
        // whatever the key-down result.
        mlFireTVRemote?.sendAction(MLFTVAction.HOME(MLFireTVActionKey.DOWN), object : IMLFireTVResult {
            override fun finished(json: String?, isSuccess: Boolean) {
                CoroutineScope(Dispatchers.Main).launch {
                    delay(500)
                    mlFireTVRemote?.sendAction(MLFTVAction.HOME(MLFireTVActionKey.UP), object : IMLFireTVResult {
                        override fun finished(json: String?, isSuccess: Boolean) {
                        }
                    })
                }
            }
        })
    }

    override fun sendActionFireTVAPI(action: MLFTVAction, onFinished: (String?, Boolean) -> Unit) {
        // With no remote this returns without calling onFinished, so callers get no result at all.
        if (mlFireTVRemote == null) {
            return
        }
        Timber.tag("FireTVApiService")
        Timber.e("sendActionFireTVAPI ${action.method}")
        mlFireTVRemote?.sendAction(action, object : IMLFireTVResult {
            override fun finished(json: String?, isSuccess: Boolean) {
                onFinished(json, isSuccess)
            }
        })
    }

    /**
     * Only the certificate is dropped; mlFireTVRemote stays set, so the null checks in the other
     * Fire TV methods still pass afterwards.
     */
    override fun disconnectFireTVAPI() {
        if (mlFireTVRemote == null) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            mlFireTVRemote?.setCertificate(null)
            updateServiceState(MLFTVStatus.NOT_CONNECT)
        }
    }

    /**
     * Every status also rewrites the connected device: CONNECTED with a recorded Fire TV makes it
     * connected, while any other status, PAIRING included, sets it to null. This runs on a new IO
     * coroutine, so the writes may land after the call returns; as a StateFlow, the same status
     * published twice in a row gives collectors no new value.
     */
    private fun updateServiceState(status: MLFTVStatus) {
        CoroutineScope(Dispatchers.IO).launch {
            _mlFireTVSharedFlow.emit(status)
            if (status == MLFTVStatus.CONNECTED && deviceFTVConnect != null) {
                _deviceConnected.value = deviceFTVConnect
            } else {
                _deviceConnected.value = null
            }
        }
    }

    /**
     * Emits the pending pairing code, or 0 when none is pending.
     */
    override fun pairRequire(): Flow<Int> {
        return _paidCode.asStateFlow()
    }

    override fun clearVerifyCode() {
        // After this, a failure callback no longer reports a wrong code until the TV asks for
        // pairing again.
        _paidCode.update { 0 }
    }

    override fun mediaPlayState(): Flow<StateInfo?> {
        return _mediaPlayState.asStateFlow()
    }

    override fun mediaSeeking(): Flow<SeekingInfo?> {
        return _mediaSeeking.asStateFlow()
    }

    override fun volumeInfo(): Flow<VolumeInfo?> {
        return _volumeInfo.asStateFlow()
    }

    override fun wifiConnecting(): Flow<Boolean> {
        return _isWifiConnecting.asStateFlow()
    }

    override fun isTV(): Flow<Boolean> {
        return _isTV.asStateFlow()
    }

    override fun isAllowConnect(): Flow<Device?> {
        return _isAllow.asStateFlow()
    }

    override fun allowConnect(allowConnect: (Boolean) -> Unit) {
        // Only the latest callback is kept; each call replaces the previous one.
        _allowConnect = allowConnect
    }

    override fun connectionError(onError: (String) -> Unit) {
        // Only the latest handler is kept; it receives an empty string from connectDevice and the
        // wrong-code text from a failed pairing.
        _connectionError = onError
    }
}
