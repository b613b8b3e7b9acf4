/*
 * Drives a TV over its HTTP API. connect builds a base URL, then either checks a stored auth token
 * with a probe key press or starts pairing, and loads the app catalogues from bundled JSON assets.
 * Pairing runs startPairing and then sendPairCode with the user's code; the returned token is
 * saved through MLConnectSDKStorage and handed to VizioService. postCommand maps each Command to a
 * key press or an app launch. All network work runs in new IO-dispatcher coroutines that report
 * through managerListener, and a 403 reply to a key press clears the saved token and connects
 * again. initContext must run before connect, because getAppTv reads the context.
 */
package co.garrebex.fluttv.service.vizio

import android.content.Context
import co.garrebex.fluttv.community.Channel
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.vizio.data.AppAvailability
import co.garrebex.fluttv.service.vizio.data.AppValue
import co.garrebex.fluttv.service.vizio.data.AppVizioRequest
import co.garrebex.fluttv.service.vizio.data.CommandRqt
import co.garrebex.fluttv.service.vizio.data.KeyList
import co.garrebex.fluttv.service.vizio.data.StartRequest
import co.garrebex.fluttv.service.vizio.data.VizioApp
import co.garrebex.fluttv.service.vizio.data.toChannel
import co.garrebex.fluttv.service.vizio.network.VizioService
import co.garrebex.fluttv.storage.MLConnectSDKStorage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

/**
 * Reads an asset into a UTF-8 string with a single read into a buffer sized by the stream's
 * available() count. An exception from open reaches the caller.
 */
fun loadJSONFromAsset(fileName: String, context: Context): String {
    val assetManager = context.assets
    val stream = assetManager.open(fileName)
    val buffer = ByteArray(stream.available())
    stream.read(buffer)
    stream.close()
    return String(buffer, Charsets.UTF_8)
}

/**
 * Builds a string of length characters, each picked at random from the 62 ASCII letters and
 * digits. A length of 0 or less gives an empty string.
 */
fun generateRandomString(length: Int): String { return (1..length)
        .map { ( "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789").random() }.joinToString("") }

/**
 * Holds the connection and pairing state for one selected TV; callers reach it through the shared
 * instance in the companion.
 */
class VizioManager {
    /**
     * Set by connect before any pairing request reads it.
     */
    private lateinit var DEVICE_ID: String
    private var DEVICE_NAME = "MAL_Device"
    /**
     * The token currently in use. It is passed to VizioService.configService and replaced when
     * sendPairCode receives a new one.
     */
    private var authToken: String? = null
    /**
     * Taken from the pairing start reply; sendPairCode does nothing while this is null.
     */
    private var PAIRING_REQ_TOKEN: Int? = null

    /**
     * Base HTTPS URL built by connect. sendPairCode reuses it to reconfigure the service after
     * pairing.
     */
    private lateinit var url: String

    private lateinit var context: Context
    /**
     * Filled asynchronously by getAppTv. It stays null until that coroutine finishes, and
     * listChannel emits nothing before then.
     */
    private var listTVApp: MutableList<Channel>? = null
    private var listVizioApp: MutableList<VizioApp>? = null
    /**
     * Holds the launch payloads for each app id; openChannel and openAppKeyboard look entries up
     * by id.
     */
    internal var listAvailabilityApp: MutableList<AppAvailability>? = null
    internal var deviceSelected: Device? = null
    internal val gson = Gson()

    /**
     * Receives pairing prompts, connect approval, errors and reconnect requests. Every call is
     * null-safe, so events are dropped while no listener is set.
     */
    internal var managerListener: Community.ManagerListener? = null

    private var wasInitialized = false

    /**
     * Only the first call stores the context. Later calls return early, so the first context is
     * kept for asset loading.
     */
    fun initContext(context: Context) {
        if (wasInitialized) return
        this.context = context
        wasInitialized = true
    }

    fun setManagerListener(managerListener: Community.ManagerListener) {
        this.managerListener = managerListener
    }

    /**
     * Asks the TV to start pairing under DEVICE_NAME and DEVICE_ID. A BLOCKED result hands off to
     * cancelPair. Otherwise the reply's token is stored both in storage and in PAIRING_REQ_TOKEN,
     * and the listener is asked to show a pairing prompt.
     */
    private fun startPairing() {
        CoroutineScope(Dispatchers.IO).launch {
            val start = StartRequest(
                deviceName = DEVICE_NAME, deviceId = DEVICE_ID
            )
            // Network errors from the call land in onFailure and are only logged.
            runCatching {
                VizioService.instance.vizioClient.pairingStart(start)
            }.onSuccess { response ->
                val res = response.body()
                if (res?.STATUS?.result == PairingStatus.Blocked.value) {
                    cancelPair()
                    return@launch
                }
                // A reply with no ITEM or no token leaves PAIRING_REQ_TOKEN unchanged, and no
                // prompt is requested.
                response.body()?.ITEM?.pAIRINGREQTOKEN?.let { token ->
                    MLConnectSDKStorage.instance.setPairingReqToken(token)
                    PAIRING_REQ_TOKEN = token
                    managerListener?.notifyPairRequire(4)
                }
                Timber.tag(TAG)
                Timber.v(response.body()?.ITEM?.pAIRINGREQTOKEN?.toString())
            }.onFailure { t ->
                Timber.tag(TAG)
                Timber.v(t.message)
            }
        }
    }

    /**
     * Parses the two bundled JSON assets with Gson into the app list and the availability list,
     * then derives listTVApp by converting each app with toChannel. A missing asset or bad JSON
     * throws inside the coroutine and can leave the lists unset.
     */
    private fun getAppTv() {
        CoroutineScope(Dispatchers.IO).launch {
            val json = loadJSONFromAsset("vizio_apps.json", context)

            var jsonAvailability = loadJSONFromAsset("vizio_apps_availability.json", context)

            // TypeToken keeps the generic List element type at runtime, so Gson builds VizioApp
            // objects rather than maps.
            val apps = object : TypeToken<List<VizioApp>>() {}.type
            listVizioApp = gson.fromJson(json, apps)
            val listAvailability = object : TypeToken<List<AppAvailability>>() {}.type
            listAvailabilityApp = gson.fromJson(jsonAvailability, listAvailability)

            listTVApp = listVizioApp?.map { app -> app.toChannel() }?.toMutableList()
        }
    }

    /**
     * Sends a cancel for the last pairing token saved in storage. A SUCCESS status calls
     * startPairing again, so a BLOCKED start is followed by a cancel and then a fresh start.
     */
    private fun cancelPair() {
        CoroutineScope(Dispatchers.IO).launch {
            // first() suspends until storage emits its current value.
            val session = MLConnectSDKStorage.instance.getPairingReqToken().first()
            val cancel = StartRequest(
                deviceId = DEVICE_ID, challengeType = 1, pairingCode = "1111", PAIRINGREQTOKEN = session
            )
            runCatching {
                VizioService.instance.vizioClient.pairingCancel(cancel)
            }.onSuccess { r ->
                val data = r.body()
                data?.let {
                    // The raw body is parsed as JSON rather than into a typed model, and
                    // STATUS.RESULT then decides whether pairing restarts.
                    val jsonObj = JSONObject(data.string())
                    val status = jsonObj.getJSONObject("STATUS")
                    if (status.getString("RESULT") == PairingStatus.Success.value) {
                        startPairing()
                    }
                    Timber.tag(TAG)
                    Timber.v(status.toString())
                }
            }.onFailure { t ->
                Timber.tag(TAG)
                Timber.v(t.message)
            }
        }
    }

    /**
     * Records the device and builds an HTTPS base URL from its address and a port, then branches
     * on the saved token. A non-blank token configures the service with it and is probed by
     * checkTokenExist; a blank one configures the service without auth and starts pairing. A blank
     * address returns early and leaves url and the app lists unset.
     */
    suspend fun connect(device: Device, port: Int) {
        DEVICE_ID = "Remote_123456"
        deviceSelected = device
        val address = device.address
        if (address.isBlank()) {
            return
        }
        url = "https://$address:${System.getProperty(PORT_PROPERTY) ?: port}"
        Timber.tag(TAG)
        Timber.v(url)
        // first() takes the current stored value. A blank string means no token was saved, or it
        // was cleared after a 403.
        val token = MLConnectSDKStorage.instance.getVizioToken().first()
        if (token.isNotBlank()) {
            authToken = token
            VizioService.instance.configService(url, authToken)
            checkTokenExist()
        } else {
            VizioService.instance.configService(url, null)
            startPairing()
        }
        getAppTv()
    }

    /**
     * Sends one key press as a probe, using the same codeset and code that postCommand uses for
     * VOLUME_UP. A 403 clears the saved token and calls connect again, which then finds the token
     * blank and starts pairing. Any other status code sends a VOLUME_DOWN and reports the device
     * as allowed to connect.
     */
    private fun checkTokenExist() {
        val cmd = keyCommand(5, 1)
        val rqt = CommandRqt(keyList = mutableListOf<KeyList>().apply {
            add(cmd)
        })
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                VizioService.instance.vizioClient.keyCommand(rqt)
            }.onSuccess { response ->
                if (response.code() == 403) {
                    // The stored token was rejected: drop it and connect again
                    MLConnectSDKStorage.instance.setVizioToken("")
                    deviceSelected?.let {
                        connect(it, PORT)
                    }
                } else {
                    postCommand(Command.VOLUME_DOWN)
                    Timber.tag(TAG)
                    Timber.v("token checked")
                    deviceSelected?.let {
                        managerListener?.notifyAllowConnect(it)
                    }
                }
            }.onFailure { error ->
                Timber.tag(TAG)
                Timber.v(error.message)
            }
        }
    }

    /**
     * Looks up the app id in the availability list, takes the payload string from the first
     * chipset entry, parses it into AppValue and posts it as a launch request. A null list or a
     * blank payload returns without sending, and nothing is reported back to the caller.
     */
    private fun openAppKeyboard(channelID: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val payLoadString =
                listAvailabilityApp?.first { it.id == channelID }?.chipsets?.x?.firstOrNull()?.appTypePayload
            if (payLoadString.isNullOrBlank()) {
                return@launch
            }

            // The payload is a JSON string nested inside the asset, so it is parsed a second time
            // into AppValue.
            val payLoad = gson.fromJson(payLoadString, AppValue::class.java)
            val postAppValue = AppVizioRequest(appValue = payLoad)
            try {
                VizioService.instance.vizioClient.appLaunch(postAppValue)
                Timber.tag(TAG)
                Timber.v(channelID)
            } catch (error: Throwable) {
                Timber.tag(TAG)
                Timber.v(error.message)
            }
        }
    }

    /**
     * Emits listTVApp once, if it is loaded, then completes. The list is read when a subscriber
     * subscribes, not when this method is called, so subscribing before getAppTv finishes gives a
     * completed stream with no items.
     */
    fun listChannel(): Observable<List<Channel>> {
        Timber.tag(TAG)
        Timber.v("listChannel")
        return Observable.create<List<Channel>> { emitter ->
            // Return list channels.
            this@VizioManager.listTVApp?.let {
                emitter.onNext(it)
            }
            emitter.onComplete()
        }
    }

    /**
     * Emits false when no payload is found for the id. Otherwise it attempts the launch and emits
     * true whether or not the request threw, so true means a launch was tried. Emission happens on
     * an IO coroutine, not on the subscriber's thread.
     */
    fun openChannel(
        channelID: String
    ): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            CoroutineScope(Dispatchers.IO).launch {
                val payLoadString =
                    listAvailabilityApp?.firstOrNull { it.id == channelID }?.chipsets?.x?.firstOrNull()?.appTypePayload
                if (payLoadString.isNullOrBlank()) {
                    emitter.onNext(false)
                    emitter.onComplete()
                    return@launch
                }

                val payLoad = gson.fromJson(payLoadString, AppValue::class.java)
                val postAppValue = AppVizioRequest(appValue = payLoad)
                try {
                    VizioService.instance.vizioClient.appLaunch(postAppValue)
                    Timber.tag(TAG)
                    Timber.v(channelID)
                } catch (error: Throwable) {
                    Timber.tag(TAG)
                    Timber.v(error.message)
                }
                emitter.onNext(true)
                emitter.onComplete()
            }
        }
    }

    /**
     * Wraps a codeset and code in a KEYPRESS entry. Note the argument order: this method takes
     * codeset first, while KeyList takes code first.
     */
    private fun keyCommand(codeSet: Int, code: Int): KeyList {
        return KeyList("KEYPRESS", code, codeSet)
    }

    /**
     * Six app commands go straight to openAppKeyboard with fixed availability ids; every other
     * command becomes a single KEYPRESS. A command with no mapping falls through to codeset 0,
     * code 0 and is still sent. A 403 reply clears the token, connects again and asks the listener
     * to reconnect; other status codes are only logged.
     */
    fun postCommand(command: Command) {
        if (command == Command.KEY_VUDU) {
            openAppKeyboard("6")
            return
        }
        if (command == Command.KEY_NETFLIX) {
            openAppKeyboard("34")
            return
        }
        if (command == Command.KEY_PRIME_VIDEO) {
            openAppKeyboard("33")
            return
        }
        if (command == Command.KEY_XUMO) {
            openAppKeyboard("27")
            return
        }
        if (command == Command.KEY_HULU) {
            openAppKeyboard("19")
            return
        }
        if (command == Command.KEY_IHEART_RADIO) {
            openAppKeyboard("11")
            return
        }
        // Some commands share a key: HOME and EXIT both send codeset 4, code 15, and KEY_WIDE and
        // KEY_INPUT both send codeset 7, code 1.
        val key = when (command) {
            Command.UP -> keyCommand(3, 8)
            Command.RIGHT -> keyCommand(3, 7)
            Command.DOWN -> keyCommand(3, 0)
            Command.LEFT -> keyCommand(3, 1)
            Command.OK -> keyCommand(3, 2)
            Command.HOME -> keyCommand(4, 15)
            Command.EXIT -> keyCommand(4, 15)
            Command.MUTE -> keyCommand(5, 4)
            Command.POWER -> keyCommand(11, 2)
            Command.KEY_RELOAD -> keyCommand(8, 2)
            Command.VOLUME_UP -> keyCommand(5, 1)
            Command.VOLUME_DOWN -> keyCommand(5, 0)
            Command.KEY_CC -> keyCommand(13, 1)
            Command.KEY_PIC -> keyCommand(6, 0)
            Command.CH_UP -> keyCommand(8, 1)
            Command.CH_DOWN -> keyCommand(8, 0)
            Command.KEY_NUMBER_0 -> keyCommand(0, 48)
            Command.KEY_NUMBER_1 -> keyCommand(0, 49)
            Command.KEY_NUMBER_2 -> keyCommand(0, 50)
            Command.KEY_NUMBER_3 -> keyCommand(0, 51)
            Command.KEY_NUMBER_4 -> keyCommand(0, 52)
            Command.KEY_NUMBER_5 -> keyCommand(0, 53)
            Command.KEY_NUMBER_6 -> keyCommand(0, 54)
            Command.KEY_NUMBER_7 -> keyCommand(0, 55)
            Command.KEY_NUMBER_8 -> keyCommand(0, 56)
            Command.KEY_NUMBER_9 -> keyCommand(0, 57)
            Command.KEY_WIDE -> keyCommand(7, 1)
            Command.KEY_MINUS -> keyCommand(0, 45)
            Command.KEY_MENU -> keyCommand(4, 8)
            Command.KEY_INPUT -> keyCommand(7, 1)
            Command.BACK -> keyCommand(4, 0)
            else -> keyCommand(0, 0)
        }
        // The request body carries exactly one key.
        val postCommand = CommandRqt(mutableListOf<KeyList>().apply { add(key) })
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                VizioService.instance.vizioClient.keyCommand(postCommand)
            }.onSuccess { response ->
                if (response.code() == 403) {
                    // The stored token was rejected: drop it, connect again and ask for a reconnect
                    MLConnectSDKStorage.instance.setVizioToken("")
                    // connect is suspend and finishes here before the listener's reconnect call.
                    deviceSelected?.let {
                        connect(it, PORT)
                    }
                    managerListener?.reconnect()
                } else {
                    Timber.tag(TAG)
                    Timber.v("command sent")
                }
            }.onFailure { error ->
                Timber.tag(TAG)
                Timber.v(error.message)
            }
        }
    }

    /**
     * Submits the user's code together with the saved PAIRING_REQ_TOKEN. On SUCCESS it saves
     * AUTH_TOKEN, reconfigures the service with it and reports the device as allowed. BLOCKED or
     * PAIRING_DENIED pass the reply's DETAIL to the listener as an error. Any other result, such
     * as TOO_MANY_PAIRED_DEVICES, is ignored, and an empty body returns with no action.
     */
    fun sendPairCode(code: String) {
        if (PAIRING_REQ_TOKEN == null) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            val start = StartRequest(
                deviceId = DEVICE_ID, challengeType = 1, pairingCode = code, PAIRINGREQTOKEN = PAIRING_REQ_TOKEN
            )
            runCatching {
                VizioService.instance.vizioClient.pairingPair(start)
            }.onSuccess { response ->
                val resString = response.body()?.string() ?: return@launch
                val resJSON = JSONObject(resString)
                val resStatus = resJSON.getJSONObject("STATUS")
                if (resStatus.getString("RESULT") == PairingStatus.Success.value) {
                    // A blank token makes the next check return, so neither storage nor the
                    // service is updated.
                    authToken = resJSON.getJSONObject("ITEM").getString("AUTH_TOKEN")
                    if (authToken.isNullOrBlank()) {
                        return@launch
                    }
                    Timber.tag(TAG)
                    Timber.v("auth token received")
                    // The !! cannot fail here, because the blank check above has already returned
                    // on a null or blank token.
                    MLConnectSDKStorage.instance.setVizioToken(authToken!!)
                    VizioService.instance.configService(url, authToken)
                    deviceSelected?.let { managerListener?.notifyAllowConnect(it) }
                } else if (resStatus.getString("RESULT") == PairingStatus.Blocked.value) {
                    managerListener?.notifyError(resStatus.getString("DETAIL"))
                } else if (resStatus.getString("RESULT") == PairingStatus.Denied.value) {
                    managerListener?.notifyError(resStatus.getString("DETAIL"))
                }
            }.onFailure { error ->
                Timber.tag(TAG)
                Timber.v(error.message)
            }
        }
    }

    /**
     * instance is the shared manager, and PORT is the port passed to connect when a 403 triggers a
     * new connection.
     */
    companion object {
        val instance = VizioManager()
        val PORT = 7345
        /** A system property that points the TV's port elsewhere (a stand-in TV). */
        const val PORT_PROPERTY = "fluttv.vizio.port"
        val TAG = "VizioManager"
    }
}
