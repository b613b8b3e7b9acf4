package co.garrebex.fluttv.community

import timber.log.Timber

/**
 * The messages and listeners that pass between the app and the TV connection layer: requests
 * going to the TV, state coming back, the ManagerListener the app registers, and Api, the
 * second reporting channel the repositories also call.
 */
class Community {

    /** Which devices to discover: a DeviceType.type and Connect SDK service -> provider names. */
    class DeviceFilter(
        var type: String = "",
        var services: Map<String, String> = emptyMap()
    )

    class ApiResult(var success: Boolean? = null)

    class MediaResult(var success: Boolean? = null)

    class PairKeyRequest(var key: String = "")

    class SendTextRequest(var text: String = "")

    class OpenAppRequest(var content: String = "", var startTime: Double? = null)

    class FrameInfo(var frameUrl: String? = null)

    class VolumeRequest(var volume: Double? = null)

    class PlayMediaRequest(
        var url: String? = null,
        var mimeType: String? = null,
        var title: String? = null,
        var description: String? = null,
        var icon: String? = null,
        var loop: Boolean? = null,
        var inPlaylist: Boolean? = null
    )

    /** An app installed on the TV. appType is set only where a TV needs it to open the app. */
    data class TVApp(
        val id: String,
        val name: String,
        val iconURL: String,
        val appType: Int? = null
    )

    /** An app as the Chromecast repository lists it, with its package and logo. */
    data class Channel(
        val id: String?,
        val name: String?,
        val packageName: String?,
        val logo: String?
    )

    class StateInfo(
        var isPlaying: Boolean? = null,
        var isFinish: Boolean? = null,
        var isLive: Boolean? = null
    ) {
        @set:JvmName("setPlayingValue")
        var playing: Boolean?
            get() = isPlaying
            set(value) { isPlaying = value }
        @set:JvmName("setFinishValue")
        var finish: Boolean?
            get() = isFinish
            set(value) { isFinish = value }
        @set:JvmName("setLiveValue")
        var live: Boolean?
            get() = isLive
            set(value) { isLive = value }

        override fun toString() = "StateInfo(isPlaying=$isPlaying, isFinish=$isFinish, isLive=$isLive)"
    }

    class SeekingInfo(
        var totalMilliSeconds: Long? = null,
        var position: Long? = null
    ) {
        override fun toString() = "SeekingInfo(totalMilliSeconds=$totalMilliSeconds, position=$position)"
    }

    class VolumeInfo(var volume: Double? = null) {
        override fun toString() = "VolumeInfo(volume=$volume)"
    }

    class ConnectionError(
        var category: String? = null,
        var cause: String? = null,
        var device: Device? = null,
        var serviceType: String? = null
    )

    class WebAppState(
        var isLaunched: Boolean? = null,
        var hasError: Boolean? = null
    )

    /**
     * What the connection layer reports to the app (ConnectSDKService implements it).
     */
    interface ManagerListener {
        fun notifyAllowConnect(device: Device)
        fun notifyChannelFound(channel: TVApp)
        fun notifyConnectionFailed(message: String?)
        fun notifyDeviceConnected(deviceArg: Device)
        fun notifyDeviceDisconnected(device: Device?)
        fun notifyDeviceFound(deviceArg: Device)
        fun notifyError(message: String?)
        fun notifyIsTV(_isTV: Boolean)
        fun notifyMediaPlayState(infoArg: StateInfo)
        fun notifyMediaSeeking(infoArg: SeekingInfo)
        fun notifyPairRequire(_paidCode: Int)
        fun notifyRemoteTV(ipAddress: String)
        fun notifyVolumeState(infoArg: VolumeInfo)
        fun notifyWifiConnecting(_isWifiConnecting: Boolean)
        fun reconnect()
        /** The volume read from the TV (Samsung's report) is its volume state. */
        fun notifyGetVolume(infoArg: VolumeInfo) = notifyVolumeState(infoArg)
    }

    /**
     * The second reporting channel the repositories call beside ManagerListener. Nothing in the
     * app listens to it, so each report is only logged.
     */
    open class Api {
        private fun report(name: String, value: Any?) {
            Timber.tag("Community.Api").v("$name $value")
        }

        open fun notifyAppFound(app: TVApp) = report("notifyAppFound", app)
        open fun notifyConnectionFailed(result: ApiResult) = report("notifyConnectionFailed", result.success)
        open fun notifyDeviceDisconnected(device: Device?) = report("notifyDeviceDisconnected", device)
        open fun notifyMediaLoading(result: MediaResult) = report("notifyMediaLoading", result.success)
        open fun notifyConnectionError(error: ConnectionError) = report("notifyConnectionError", error.category + " " + error.cause)
        open fun notifyGetVolume(info: VolumeInfo) = report("notifyGetVolume", info)
        open fun notifyMediaPlayState(info: StateInfo) = report("notifyMediaPlayState", info)
        open fun notifyMediaSeeking(info: SeekingInfo) = report("notifyMediaSeeking", info)
        open fun notifyPairRequire(result: ApiResult) = report("notifyPairRequire", result.success)
        open fun notifyVolumeState(info: VolumeInfo) = report("notifyVolumeState", info)
        open fun notifyWebAppState(state: WebAppState) = report("notifyWebAppState", state.isLaunched)
        open fun reportPlayState(info: StateInfo) = report("reportPlayState", info)
        open fun reportSeeking(info: SeekingInfo) = report("reportSeeking", info)
        open fun resetPlayback() = report("resetPlayback", null)
    }
}
