/*
 * Drives a network-controlled TV for the community layer. connect records the device and points
 * SonyService at its address. With no stored token it asks the listener for pairing; with one it
 * verifies the token first. A verified token leads to fetching the TV's apps, which are cached as
 * channels and reported one by one, and listChannel and openChannel then work from that cache.
 * Remote keys and text go out on IO coroutines, and any request that gets HTTP 403 clears the
 * stored token and calls connect again, which lands back in the pairing branch.
 */
package co.garrebex.fluttv.service.sony

import android.content.Context

import co.garrebex.fluttv.community.Channel
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.sony.data.SonyApp
import co.garrebex.fluttv.service.sony.data.SonyCommand
import co.garrebex.fluttv.service.sony.data.toChannel
import co.garrebex.fluttv.service.sony.network.SonyService
import co.garrebex.fluttv.storage.MLConnectSDKStorage

import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber

class SonyManager {

    private var DEVICE_ID: String? = null
    /**
     * Set before the address check in connect, so the 403 handlers and sendPreSharedKey can still
     * reconnect to this device.
     */
    internal var deviceSelected: Device? = null
    /**
     * Null until getAppTv gets a 200 response; each later fetch replaces the whole list.
     */
    private var listTVApp: List<Channel>? = null
    private var listSonyApp: List<SonyApp>? = null
    private var context: Context? = null
    private var PAIRING_REQ_TOKEN: Int? = null
    private var wasInitialized = false
    private var DEVICE_NAME = "MAL_Device"
    /**
     * Assigned only by connect after a non-blank address is seen; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var url: String
    /**
     * The stored token last passed to SonyService.configService.
     */
    private var authToken: String? = null

    private var managerListener: Community.ManagerListener? = null

    private val gson = Gson()

    companion object {
        val PORT = 37944
        // Shared instance; callers reach the state fields above through this object.
        val instance = SonyManager()
        val TAG = SonyManager::class.java.simpleName
    }

    fun setManagerListener(managerListener: Community.ManagerListener) {
        this.managerListener = managerListener
    }

    /**
     * Uses a power-on request as the token probe. On 403 it clears the token, reports the response
     * message as a connection failure and reconnects into pairing. Any other response fetches the
     * app list and then allows the connection. Exceptions are only logged and the listener hears
     * nothing.
     */
    private fun checkTokenExist() {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                SonyService.instance.setPowerStatus(true)
            }.onSuccess { power ->
                if (power.code() == 403) {
                    MLConnectSDKStorage.instance.setSonyToken("")
                    deviceSelected?.let {
                        managerListener?.notifyConnectionFailed(power.message())
                        connect(it)
                    }
                    return@launch
                }

                Timber.tag(TAG)
                Timber.d("token checked")
                deviceSelected?.let {
                    getAppTv()
                    managerListener?.notifyAllowConnect(it)
                }
            }.onFailure { e ->
                Timber.tag(TAG)
                Timber.e(e)
            }
        }
    }

    private fun getAppTv() {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                SonyService.instance.getSonyApp()
            }.onSuccess { resultApp ->
                if (resultApp.code() == 403) {
                    MLConnectSDKStorage.instance.setSonyToken("")
                    deviceSelected?.let {
                        connect(it)
                    }
                    return@launch
                }

                if (resultApp.code() == 200) {
                    // Takes the first entry of result, a list of maps, and builds one SonyApp per
                    // map; a missing key becomes the text "null", because Kotlin's toString on a
                    // null value returns that.
                    listSonyApp = resultApp.body()?.result?.first()?.map {
                        SonyApp(title = it?.get("title").toString(), uri = it?.get("uri").toString(), icon = it?.get("icon").toString())
                    }
                    listTVApp = listSonyApp?.map { it.toChannel() }
                    listTVApp?.forEach {
                        // Each channel is reported separately through toTVApp, in the order the TV
                        // returned them.
                        managerListener?.notifyChannelFound(it.toTVApp())
                    }
                    Timber.tag(TAG)
                    Timber.i(listTVApp.toString())
                }
            }.onFailure { throwable ->
                Timber.tag(TAG)
                Timber.e(throwable.message)
            }
        }
    }

    /**
     * Must be called from a coroutine. A blank or null address stops here, after deviceSelected is
     * updated but before SonyService is configured or any listener is called.
     */
    suspend fun connect(device: Device) {
        DEVICE_ID = "Sample_123456"
        deviceSelected = device
        if (device.address.isNullOrBlank()) return
        url = "http://${device.address}"

        Timber.tag(TAG)
        Timber.d(url)

        // first() reads the current stored token once and stops collecting.
        val token = MLConnectSDKStorage.instance.getSonyToken().first()
        if (token.isNullOrBlank()) {
            // No stored token yet: the TV has to be paired first
            SonyService.instance.configService(url, null)
            managerListener?.notifyPairRequire(Int.MAX_VALUE)
        } else {
            authToken = token
            SonyService.instance.configService(url, authToken)
            // Only this branch goes on to checkTokenExist, so apps are fetched only after a stored
            // token passes the probe.
            checkTokenExist()
        }
    }

    fun listChannel(): Observable<List<Channel>> {
        Timber.tag(TAG)
        Timber.d("listChannel")
        // Nothing is fetched here. If no app list has loaded yet, nothing is passed to onNext()
        // before onComplete().
        return Observable.create<List<Channel>> { call ->
            listTVApp?.let {
                call.onNext(it)
            }
            call.onComplete()
        }
    }

    fun openChannel(channelID: String): Observable<Boolean> {
        // Emits exactly one value, true or false, then completes; the emission runs on the IO
        // coroutine, not the subscriber's thread.
        return Observable.create<Boolean> { call ->
            openChannel(channelID, onSuccess = {
                call.onNext(true)
                call.onComplete()
            }, onFailure = {
                call.onNext(false)
                call.onComplete()
            })
        }
    }

    fun postCommand(command: Command) {
        // Commands without a case here, for example any added to Command later, map to null.
        val commandResponse = when (command) {
            Command.POWER -> SonyCommand.Power
            Command.HOME -> SonyCommand.Home
            Command.BACK -> SonyCommand.Back
            Command.VOLUME_UP -> SonyCommand.VolumeUp
            Command.VOLUME_DOWN -> SonyCommand.VolumeDown
            Command.CH_UP -> SonyCommand.ChannelUp
            Command.CH_DOWN -> SonyCommand.ChannelDown
            Command.MUTE -> SonyCommand.Mute
            Command.SEEK_BACKWARD -> SonyCommand.Prev
            Command.PLAY -> SonyCommand.Play
            Command.PAUSE -> SonyCommand.Pause
            Command.SEEK_FORWARD -> SonyCommand.Next
            Command.KEY_NUMBER_0 -> SonyCommand.Num0
            Command.KEY_NUMBER_1 -> SonyCommand.Num1
            Command.KEY_NUMBER_2 -> SonyCommand.Num2
            Command.KEY_NUMBER_3 -> SonyCommand.Num3
            Command.KEY_NUMBER_4 -> SonyCommand.Num4
            Command.KEY_NUMBER_5 -> SonyCommand.Num5
            Command.KEY_NUMBER_6 -> SonyCommand.Num6
            Command.KEY_NUMBER_7 -> SonyCommand.Num7
            Command.KEY_NUMBER_8 -> SonyCommand.Num8
            Command.KEY_NUMBER_9 -> SonyCommand.Num9
            Command.DOT -> SonyCommand.Dot
            Command.KEY_RED -> SonyCommand.Red
            Command.KEY_GREEN -> SonyCommand.Green
            Command.KEY_YELLOW -> SonyCommand.Yellow
            Command.KEY_BLUE -> SonyCommand.Blue
            Command.KEY_INPUT -> SonyCommand.Input
            Command.KEY_HDMI -> SonyCommand.Hdmi1
            Command.KEY_GUIDE -> SonyCommand.Help
            Command.UP -> SonyCommand.Up
            Command.DOWN -> SonyCommand.Down
            Command.LEFT -> SonyCommand.Left
            Command.RIGHT -> SonyCommand.Right
            Command.OK -> SonyCommand.Confirm
            Command.KEY_TV -> SonyCommand.TV
            Command.KEY_VOICE -> SonyCommand.Rec
            Command.APP -> SonyCommand.ApplicationLauncher
            Command.SETTING -> SonyCommand.ActionMenu
            Command.JUMP -> SonyCommand.Jump
            Command.KEYBOARD -> SonyCommand.OneTouchView
            else -> null
        }
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                // For null no request is made, and the result is null too.
                commandResponse?.let { SonyService.instance.keyCommand(it) }
            }.onSuccess { result ->
                if (result?.code() == 403) {
                    MLConnectSDKStorage.instance.setSonyToken("")
                    deviceSelected?.let {
                        connect(it)
                    }
                    return@launch
                }

                Timber.tag(TAG)
                Timber.d("command sent")
            }.onFailure { throwable ->
                Timber.tag(TAG)
                Timber.e(throwable.message)
            }
        }
    }

    /**
     * The code the user enters is stored as the token itself, so the reconnect takes the token
     * branch and checkTokenExist verifies it against the TV.
     */
    fun sendPreSharedKey(code: String) {
        CoroutineScope(Dispatchers.IO).launch {
            MLConnectSDKStorage.instance.setSonyToken(code)
            deviceSelected?.let {
                connect(it)
            }
        }
    }

    fun sendText(text: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                // A null text is sent as an empty string.
                SonyService.instance.sendText(text ?: "")
            }.onSuccess { result ->
                when (result.code()) {
                    200 -> {
                        Timber.tag(TAG)
                        Timber.i(text)
                    }

                    403 -> {
                        MLConnectSDKStorage.instance.setSonyToken("")
                        deviceSelected?.let {
                            connect(it)
                        }
                    }
                }
            }.onFailure { throwable ->
                Timber.tag(TAG)
                Timber.e(throwable.message)
            }
        }
    }

    /**
     * Success means launchApp returned without throwing; the response is not examined.
     */
    private fun openChannel(channelID: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                SonyService.instance.launchApp(channelID)
            }.onSuccess {
                Timber.tag(TAG)
                Timber.d(channelID)
                onSuccess.invoke()
            }.onFailure { throwable ->
                Timber.tag(TAG)
                Timber.e(throwable.message)
                onFailure.invoke()
            }
        }
    }

    fun initContext(context: Context) {
        // Only the first call stores a context; later calls are ignored, even with a different
        // context.
        if (wasInitialized) return
        this.context = context
        wasInitialized = true
    }
}
