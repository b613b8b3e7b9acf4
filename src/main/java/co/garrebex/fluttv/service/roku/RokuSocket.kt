/*
 * Talks to a media device on the local network over two channels: HTTP queries through
 * ApiRukoService and an OkHttp WebSocket at /ecp-session, both on PORT. initAddress must run
 * first, because it sets the HTTP base URL, checks the device-info XML for the is-tv flag and
 * opens the socket. The socket listener answers the device's authenticate challenge once per
 * connection, subscribes to events and turns media-player-state notifications into ManagerListener
 * callbacks, while a failure of the current socket schedules a reconnect. cast and castOnline turn
 * a MediaRoku into JSON requests sent over the socket, and getPlayState polls the media-player XML
 * every second to report progress, end or error. The socket, the isAuth flag, the polling scope
 * and the request-id counter are shared by all of these paths.
 */
package co.garrebex.fluttv.service.roku

import android.util.Log
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.service.roku.data.AuthenticationCode
import co.garrebex.fluttv.service.roku.data.MediaRoku
import co.garrebex.fluttv.service.roku.data.MediaRokuType
import co.garrebex.fluttv.service.roku.network.ApiRukoService
import com.google.gson.Gson
import java.io.StringReader
import java.net.URL
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import timber.log.Timber

/**
 * Used through the companion's shared instance, so every caller reads and changes the same socket,
 * flags and counter.
 */
class RokuSocket {

    /**
     * Request-id counter; it starts at -1, so the first id handed out by getRequestId is "0".
     */
    private var _id : Int = -1

    /**
     * Set once the first authenticate challenge on a connection has been answered, so repeated
     * challenges are ignored; disconnect and reconnect clear it so a new connection authenticates
     * again.
     */
    private var isAuth = false
    /**
     * Scope of the one-second play-state polling loop; cast, stopMedia, disconnect and a new
     * getPlayState call cancel it, and the loop also cancels it itself when playback ends.
     */
    private var jobMedia : CoroutineScope? = null
    /**
     * Scope that holds the delayed reconnect started by onFailure; a successful authentication
     * cancels it so a pending retry is dropped.
     */
    private var jobReconnect : CoroutineScope? = null
    /**
     * The current socket; onFailure compares against it by identity, so only a failure of this
     * exact socket leads to a reconnect.
     */
    private var webSocket: WebSocket? = null
    /**
     * Kept from initAddress so reconnect can open a new socket to the same host.
     */
    private var urlAddress : String? = null
    /**
     * All callbacks go through safe calls, so nothing is reported while no listener is set.
     */
    private var managerListener: Community.ManagerListener? = null

    /**
     * Sent as param-channel-id on every request, and accepted together with appId when filtering
     * incoming state notifications.
     */
    private val channelId = "15985"
    /**
     * Compared with the id of the active app before an online launch is sent.
     */
    private val appId = "570218"

    companion object{
        val TAG = "RokuSocketManager"
        /**
         * Both the HTTP base URL and the WebSocket URL use this port.
         */
        val PORT = 8060
        val instance = RokuSocket()
    }

    /**
     * Points the HTTP client at the device, starts an asynchronous device-info query, then opens
     * the socket right away without waiting for that query.
     */
    fun initAddress(urlAddress : String) {
        this.urlAddress = urlAddress
        var urlDevice = "http://" + urlAddress + ":" + PORT
        ApiRukoService.instance.configService(urlDevice, null)
        // Runs on the IO dispatcher, so notifyIsTV reaches the listener on a background thread,
        // possibly after the socket is already open.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                ApiRukoService.instance.rokuClient.queryDeviceInfo()
            }.onSuccess { response ->
                response.body()?.charStream()?.readText()?.apply {
                    Timber.tag(TAG)
                    Timber.v(this)
                    // Parses the device-info XML body; a failed request only logs its message and
                    // sends no notifyIsTV.
                    val isTV = checkTV(this)
                    managerListener?.notifyIsTV(isTV)
                }
            }.onFailure { e ->
                Timber.tag(TAG)
                Timber.v(e.message)
            }
        }
        connectSocket(urlAddress)
    }

    /**
     * Handles the online types: it sends a "launch" request only when the app with appId is
     * already active, and otherwise reports a failure state.
     */
    private fun castOnline(mediaRoku: MediaRoku) {
        try {
            when(mediaRoku.type) {
                MediaRokuType.OnlineMedia, MediaRokuType.Youtube, MediaRokuType.IPTV -> {
                    // This coroutine is not stored in jobMedia, so stopMedia and cast do not
                    // cancel it.
                    CoroutineScope(Dispatchers.IO).launch {
                        // isLaunchedChannel emits at most once, so this block runs once or, when
                        // the response body is null, not at all.
                        isLaunchedChannel(appId).collectLatest {
                            if(it) {
                                val requestId = getRequestId()
                                val map = mapOf(
                                    "request" to "launch",
                                    "request-id" to requestId,
                                    "param-channel-id" to channelId,
                                    "contentId" to mediaRoku.url,
                                    "MediaType" to "mpeg"
                                )
                                var data = Gson().toJson(map)
                                data = replaceParam(data)
                                sendSocket(data)
                            }else{
                                // The third StateInfo argument is false here; the same shape is
                                // sent from getPlayState on a media error.
                                managerListener?.notifyMediaPlayState(Community.StateInfo(null,null, false))
                            }
                        }
                    }
                }
                MediaRokuType.OnlineImages -> {
                    CoroutineScope(Dispatchers.IO).launch {
                        isLaunchedChannel(appId).collectLatest {
                            if(it) {
                                val requestId = getRequestId()
                                val map = mapOf(
                                    "request" to "launch",
                                    "request-id" to requestId,
                                    "param-channel-id" to channelId,
                                    "contentId" to mediaRoku.url,
                                    "MediaType" to "photo"
                                )
                                var data = Gson().toJson(map)
                                data = replaceParam(data)
                                sendSocket(data)
                            }else{
                                managerListener?.notifyMediaPlayState(Community.StateInfo(null,null, false))
                            }
                        }
                    }
                }
                else ->{

                }
            }
        }catch (_:Exception){

        }

    }

    /**
     * Cold flow: each collection queries the active app and emits whether its id equals _appId;
     * any failure other than cancellation emits false.
     */
    private suspend fun isLaunchedChannel(_appId : String) = flow{
        try {
            val response = ApiRukoService.instance.rokuClient.queryActiveApps()
            response.body()?.charStream()?.readText()?.apply {
                val mapObject = getValueMap(this)
                val status = mapObject["app"]?.get("id")
                // For example, an active app id of "570218" emits true; a missing "app" entry
                // gives null and emits false.
                emit(status == _appId)
            }
        }catch (e: Exception) {
            // Cancellation is rethrown so a cancelled collector stops instead of receiving false.
            if (e is CancellationException) throw e
            try {
                // Logging is wrapped in its own try so a logging failure cannot keep false from
                // being emitted.
                Timber.tag("_isLaunchedChannel")
                e.stackTraceToString().apply {
                    Timber.i(this)
                }
            }catch (_: Throwable){

            }
            emit(false)
            println(e)
        }
    }

    /**
     * Emits true when _appId is among the values that getValueMap extracts for "id" from the
     * installed-apps response, and false on an empty map or any failure other than cancellation.
     */
    fun isInstalledApp(_appId: String) = flow{
        try {
            val response = ApiRukoService.instance.rokuClient.queryApps()
            response.body()?.charStream()?.readText()?.apply {
                val mapObject = getValueMap(this, "id")
                // An empty map counts as not installed, without looking further.
                if(mapObject.isEmpty()) {
                    emit(false)
                    return@flow
                }
                if(_appId in mapObject.values) {
                    emit(true)
                }else {
                    emit(false)
                }
            }
        }catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(false)
            println(e)
        }
    }

    /**
     * Only the play-state polling is cancelled; it does not tell the device to stop.
     */
    fun stopMedia() {
        jobMedia?.cancel()
    }
    /**
     * Photo, Video and Audio are sent as an "input" request whose param-params field holds a
     * nested JSON string of playback parameters; the online types go to castOnline; other types do
     * nothing.
     */
    fun cast(mediaRoku: MediaRoku) {
        // Any polling from an earlier item is stopped first, so stale progress is not reported for
        // the new item.
        jobMedia?.cancel()
        // An id is used up even when the type leads to no request.
        val requestId = getRequestId()
        // Mutable because param-params is added per type before serialising.
        val map = mutableMapOf(
            "request" to "input",
            "request-id" to requestId,
            "param-channel-id" to channelId,
        )
        when (mediaRoku.type) {
            MediaRokuType.Photo -> {
                // URL throws MalformedURLException for a null or malformed url, and nothing in
                // cast catches it.
                val url = URL(mediaRoku.url)
                val paramsMap = mapOf(
                    "a" to "sta",
                    "t" to "p",
                    "u" to mediaRoku.url!!,
                    "prefetch" to mediaRoku.url,
                    "h" to url.host.toString(),
                    "tr" to "cut"
                )
                // The parameters are serialised to a string first and the outer map serialises
                // that string again, so its quotes appear escaped inside the outer JSON.
                val params = Gson().toJson(paramsMap)
                // replaceParam runs on both layers: once here for the inner string and once below
                // for the outer text.
                map["param-params"] = replaceParam(params)
                var data = Gson().toJson(map)
                data = replaceParam(data)
                sendSocket(data)
            }

            MediaRokuType.Video -> {
                val url = URL(mediaRoku.url)
                // The !! operators make url, thumbnail, mimeType and title required for video; a
                // null in any of them throws NullPointerException.
                val paramsMap = mapOf(
                    "a" to "sta",
                    "t" to "v",
                    "u" to mediaRoku.url!!,
                    "h" to "${url.host}:",
                    "k" to mediaRoku.thumbnail!!,
                    "videoformat" to mediaRoku.mimeType?.split("/")?.first()!!,
                    "videoname" to mediaRoku.title!!,
                    "videoresolution" to "720",
                    "framerate" to "30"
                )

                val params = Gson().toJson(paramsMap)
                map["param-params"] = replaceParam(params)
                var data = Gson().toJson(map)
                data = replaceParam(data)
                sendSocket(data)
            }

            MediaRokuType.Audio -> {
                val url = URL(mediaRoku.url)
                // Unlike the video case, every optional field falls back to an empty string, so
                // only url is required.
                val paramsMap = mapOf(
                    "a" to "sta",
                    "t" to "a",
                    "u" to mediaRoku.url!!,
                    "h" to url.host.toString(),
                    "albumname" to (mediaRoku.title?.replace(".", "") ?: ""),
                    "songformat" to (mediaRoku.mimeType?.split("/")?.first() ?: ""),
                    "albumarturl" to (mediaRoku.thumbnail ?: ""),
                    "artistname" to (mediaRoku.artist ?: ""),
                    "songname" to (mediaRoku.title?.replace(".", "") ?: "")
                )

                val params = Gson().toJson(paramsMap)
                map["param-params"] = replaceParam(params)
                var data = Gson().toJson(map)
                data = replaceParam(data)
                sendSocket(data)
            }
            // jobMedia is cancelled again here before delegating, although the launch coroutine
            // that castOnline starts is not kept in it.
            MediaRokuType.OnlineMedia,MediaRokuType.Youtube,MediaRokuType.IPTV, MediaRokuType.OnlineImages ->{
                jobMedia?.cancel()
                castOnline(mediaRoku)
            }
            else -> {

            }
        }

    }

    private fun replaceParam(data: String): String {
        return data.replace("\\u003d", "=", false).removePrefix("\\")
    }

    /**
     * Scans the XML for the first is-tv element and returns its text as a boolean; toBoolean is
     * true only for "true", ignoring case.
     */
    private fun checkTV(xml : String) : Boolean {
        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser()
        parser.setInput(StringReader(xml))

        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    if(parser.name == "is-tv") {
                        // Moves from the start tag to its text event; an empty element gives null
                        // text and therefore false.
                        parser.next()
                        return parser.text?.toBoolean() ?: false
                    }
                }

            }
            eventType = parser.next()
        }
        // A document with no is-tv element is treated as a TV.
        return true
    }
    /**
     * The field is cleared before the old socket is cancelled, so any onFailure raised by that
     * cancel sees a socket that is no longer current and schedules no reconnect.
     */
    fun disconnect() {
        isAuth = false
        jobMedia?.cancel()
        val oldSocket = webSocket
        webSocket = null
        oldSocket?.cancel()
    }
    /**
     * Drops the current socket the same way disconnect does, then opens a fresh one to the stored
     * address; with no address stored it only tears down.
     */
    fun reconnect() {
        Timber.tag(TAG)
        Timber.v("reconnect")
        this.isAuth = false
        val oldSocket = webSocket
        this.webSocket = null
        oldSocket?.cancel()
        // isAuth was cleared above so the new connection answers its own authenticate challenge.
        urlAddress?.let { connectSocket(it) }
    }

    /**
     * Builds a new OkHttpClient with a 60-second call timeout on every call and stores the new
     * socket as current before any callback can run.
     */
    private fun connectSocket(address: String) {
        val serverUrl = "ws://" + address +":" + PORT + "/ecp-session"
        Timber.tag(TAG)
        Timber.v(serverUrl)
        val okHttpClient = OkHttpClient.Builder().callTimeout(60, TimeUnit.SECONDS).build()
        val request: Request = Request.Builder()
            .url(serverUrl)
            .addHeader("Sec-WebSocket-Origin", "Android")
            .addHeader("Sec-WebSocket-Protocol", "ecp-2")
            .build()
        webSocket = okHttpClient.newWebSocket(
            request, object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    super.onOpen(webSocket, response)
                    Timber.tag(TAG)
                    Timber.v(response.toString())
                }

                // Text frames are parsed as JSON objects; only the "notify" values authenticate
                // and media-player-state-changed are handled, and other frames are only logged.
                override fun onMessage(webSocket: WebSocket, text: String) {
                    super.onMessage(webSocket, text)
                    Timber.tag(TAG)
                    Timber.v(text)
                    try {
                        val json = JSONObject(text)
                        if (!json.isNull("notify")) {
                            if (json.getString("notify") == "authenticate") {
                                // isAuth is set before the replies are sent, so a second challenge
                                // on the same connection is ignored.
                                if(!isAuth) {
                                    isAuth = true
                                    val requestId = getRequestId()
                                    // The challenge answer and the event subscription share one
                                    // request id.
                                    sendSocketAuthenticate(requestId,json.getString("param-challenge"))
                                    sendSocketRequestEvents(requestId)
                                    // Authentication proves the link works, so a reconnect still
                                    // waiting from an earlier failure is cancelled.
                                    jobReconnect?.cancel()
                                }

                            } else if (json.getString("notify") == "media-player-state-changed") {
                                // Notifications from any other channel id are ignored; a missing
                                // param-channel-id makes getString throw, which the JSONException
                                // handler below catches.
                                if(json.getString("param-channel-id") == channelId || json.getString("param-channel-id") == appId) {
                                    if (!json.isNull("param-media-player-state")) {
                                        when(json.getString("param-media-player-state")) {
                                            "pause" -> {
                                                managerListener?.notifyMediaPlayState(Community.StateInfo(false))
                                            }

                                            "play" -> {
                                                managerListener?.notifyMediaPlayState(Community.StateInfo(true))
                                            }
                                            "buffer" -> {
                                                managerListener?.notifyMediaPlayState(Community.StateInfo(false))
                                                managerListener?.notifyMediaSeeking(Community.SeekingInfo(0L, 0L))
                                                getPlayState()
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    super.onMessage(webSocket, bytes)
                    Timber.tag(TAG)
                    Timber.v(bytes.toString())
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    super.onClosed(webSocket, code, reason)
                    Timber.tag(TAG)
                    Timber.i(reason)

                }

                // Any failure of the current socket starts a new connection after one second, with
                // no retry limit. A normal close (onClosed) does not reconnect.
                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    super.onFailure(webSocket, t, response)
                    Timber.tag(TAG)
                    Timber.i(t.message)
                    // Failures of a socket that has already been replaced or torn down are
                    // ignored.
                    if (webSocket === this@RokuSocket.webSocket) {
                        jobReconnect = CoroutineScope(Dispatchers.IO).apply {
                            launch {
                                delay(1000)
                                // Checked again after the delay, because disconnect or another
                                // reconnect may have replaced the socket in the meantime.
                                if (webSocket === this@RokuSocket.webSocket) reconnect()
                            }
                        }
                    }
                }
            })
    }

    /**
     * When no socket is current the message is only logged and silently dropped.
     */
    private fun sendSocket(message: String) {
        Timber.tag(TAG)
        Timber.v(message)
        webSocket?.send(message)
    }

    private fun sendSocketRequestEvents(requestId : String) {
        // Comma-separated event names, each with a '+' prefix, sent unchanged as param-events.
        val eventSend = "+language-changed,+language-changing,+media-player-state-changed,+plugin-ui-run,+plugin-ui-run-script,+plugin-ui-exit,+screensaver-run,+screensaver-exit,+plugins-changed,+sync-completed,+power-mode-changed,+volume-changed,+textedit-opened,+textedit-closed,+textedit-changed,+device-name-changed,+device-location-changed,+audio-setting-changed,+audio-settings-invalidated,+language-changed,+language-changing,+media-player-state-changed,+plugin-ui-run,+plugin-ui-run-script,+plugin-ui-exit,+screensaver-run,+screensaver-exit,+plugins-changed,+sync-completed,+power-mode-changed,+volume-changed,+textedit-opened,+textedit-closed,+textedit-changed,+device-name-changed,+device-location-changed,+audio-setting-changed,+audio-settings-invalidated,+language-changed,+language-changing,+media-player-state-changed,+plugin-ui-run,+plugin-ui-run-script,+plugin-ui-exit,+screensaver-run,+screensaver-exit,+plugins-changed,+sync-completed,+power-mode-changed,+volume-changed,+textedit-opened,+textedit-closed,+textedit-changed,+device-name-changed,+device-location-changed,+audio-setting-changed,+audio-settings-invalidated,+language-changed,+language-changing,+media-player-state-changed,+plugin-ui-run,+plugin-ui-run-script,+plugin-ui-exit,+screensaver-run,+screensaver-exit,+plugins-changed,+sync-completed,+power-mode-changed,+volume-changed,+textedit-opened,+textedit-closed,+textedit-changed,+device-name-changed,+device-location-changed,+audio-setting-changed,+audio-settings-invalidated"
        val map = mapOf("request" to "request-events", "request-id" to requestId, "param-events" to eventSend)
        val jsonSend = Gson().toJson(map)
        sendSocket(jsonSend)
    }

    /**
     * The param-response value is whatever AuthenticationCode.parseCode derives from the
     * challenge; the map is typed to allow a null response.
     */
    private fun sendSocketAuthenticate(requestId : String,paramChallenge : String) {
        val jsonString = AuthenticationCode.parseCode(paramChallenge)
        val map: Map<String, String?> = mapOf(
            "request" to "authenticate",
            "request-id" to requestId,
            "param-response" to jsonString
        )
        val json = Gson().toJson(map)
        sendSocket(json)
    }

    fun sendPlayPause() {
        val requestId = getRequestId()
        // Sends the Play key as a key-press request.
        val map = mapOf("request" to "key-press", "request-id" to requestId, "param-key" to "Play")
        val json = Gson().toJson(map)
        sendSocket(json)
    }
    /**
     * Synchronized because ids are requested from socket callbacks, IO coroutines and caller
     * threads alike; each call returns the next number as a string.
     */
    @Synchronized
    private fun getRequestId() : String {
        return (++_id).toString()
    }

    /**
     * Restarts polling: each second, while a socket exists, it reads the media-player XML and maps
     * its state to listener callbacks until playback ends, stops, closes or errors.
     */
    fun getPlayState(){
        jobMedia?.cancel()
        // Position from the previous "play" poll, used to detect a stall; it starts at 0 so a
        // first reading of 0 is not treated as finished.
        var lastPosition :Long = 0L
        jobMedia = CoroutineScope(Dispatchers.IO).apply {
            launch{
                while (isActive) {
                    delay(1000) // Delay for 1 seconds before the next request
                    try {
                        // Without a socket the poll is skipped but the loop keeps running.
                        if(webSocket == null) {
                            Timber.tag(TAG)
                            Timber.v("webSocket is null")
                        }else{
                            runCatching {
                                ApiRukoService.instance.rokuClient.queryMediaPlayer()
                            }.onSuccess { response ->
                                response.body()?.charStream()?.readText()?.apply {
                                    Timber.tag(TAG)
                                    Timber.v(this)
                                    Timber.tag(TAG)
                                    Timber.v(getPositionMedia(this))
                                    // The state comes from the player element's state attribute; a
                                    // null state means no such element or unparsable XML and is
                                    // ignored.
                                    when(getStateMedia(this)) {
                                        "play" -> {
                                            val currentTime = getPositionMedia(this)
                                            val totalTime = getDurationMedia(this)
                                            this@RokuSocket.managerListener?.notifyMediaSeeking(Community.SeekingInfo(totalTime.toLong(), currentTime.toLong()))
                                            // Two equal nonzero readings count as finished:
                                            // positions 5000 then 5000 cancel polling and report
                                            // the end; 0 then 0 changes nothing.
                                            if(lastPosition == currentTime.toLong()) {
                                                if(lastPosition != 0L) {
                                                    jobMedia?.cancel()
                                                    this@RokuSocket.managerListener?.notifyMediaPlayState(Community.StateInfo(null,true))
                                                }
                                            }else{
                                                // A moving position reports playing and becomes the
                                                // new reference.
                                                this@RokuSocket.managerListener?.notifyMediaPlayState(Community.StateInfo(true))
                                                lastPosition = currentTime.toLong()
                                            }

                                            Timber.tag(TAG)
                                            Timber.v("$totalTime $currentTime")
                                            // Equal strings also mean the end, for example
                                            // duration and position both "125000"; "0" is excluded
                                            // so an empty reading does not count.
                                            if(totalTime == currentTime && totalTime != "0") {
                                                this@RokuSocket.managerListener?.notifyMediaPlayState(Community.StateInfo(null,true))
                                                // cancel stops the loop at its next delay or
                                                // isActive check; the rest of this poll still runs.
                                                jobMedia?.cancel()
                                            }
                                        }
                                        "pause" -> {
                                            this@RokuSocket.managerListener?.notifyMediaPlayState(Community.StateInfo(false))
                                            Timber.tag(TAG)
                                            Timber.v("pause")
                                        }
                                        "stop" -> {
                                            this@RokuSocket.managerListener?.notifyMediaPlayState(Community.StateInfo(null,true))
                                            Timber.tag(TAG)
                                            Timber.v("stop")
                                            jobMedia?.cancel()
                                        }
                                        "close" -> {
                                            // A closed player ends polling without notifying the
                                            // listener.
                                            jobMedia?.cancel()
                                        }
                                        null -> {}
                                        else -> {
                                            // Any other state only acts when the error attribute
                                            // reads "true", reporting failure and stopping.
                                            if(getErrorMedia(this) == "true") {
                                                this@RokuSocket.managerListener?.notifyMediaPlayState(Community.StateInfo(null,null, false))
                                                jobMedia?.cancel()
                                                Timber.tag(TAG)
                                                Timber.v("media error")
                                            }
                                        }
                                    }

                                }
                            }.onFailure {
                                Timber.tag(TAG)
                                Timber.v(it)
                            }
                        }
                    } catch (e: Exception) {
                        Timber.tag("_isLaunchedChannel")
                        Timber.i(Log.getStackTraceString(e))
                    }
                }
            }
        }
    }

    fun setManagerListener(managerListener: Community.ManagerListener) {
        this.managerListener = managerListener
    }
    /**
     * Returns the text between error=" and the next quote, for example error="true" gives "true";
     * without the marker it returns "".
     */
    private fun getErrorMedia(data: String) : String {
        return data.substringAfter("error=\"", "").substringBefore("\"")
    }
    /**
     * Same extraction as getErrorMedia, for the decoder_state attribute.
     */
    private fun getDecoderStateMedia(data: String) : String {
        return data.substringAfter("decoder_state=\"", "").substringBefore("\"")
    }

    /**
     * Returns the state attribute of the first player element; any parse exception is printed and
     * treated as null.
     */
    private fun getStateMedia(data: String) : String?{
        try {
            val factory = XmlPullParserFactory.newInstance()
            val parser = factory.newPullParser()
            parser.setInput(StringReader(data))

            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        if(parser.name == "player") {
                            return parser.getAttributeValue(null,"state")
                        }
                    }

                }
                eventType = parser.next()
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns the millisecond number written as "<duration>N ms</duration>", for example
     * "<duration>125000 ms</duration>" gives "125000"; a blank input or no match gives "0".
     */
    private fun getDurationMedia(data : String) : String {
        if(data.isBlank()) {
            return "0"
        }
        val pattern = Pattern.compile("<duration>(\\d+) ms</duration>")

        val matcher = pattern.matcher(data)

        if (matcher.find()) {
            return matcher.group(1).trim()
        }
        return "0"
    }

    /**
     * Same parsing for the position element, so "<position>4000 ms</position>" gives "4000";
     * getPlayState compares this string with the duration and converts both to Long.
     */
    private fun getPositionMedia(data : String) : String {
        if(data.isBlank()) {
            return "0"
        }
        val pattern = Pattern.compile("<position>(\\d+) ms</position>")

        val matcher = pattern.matcher(data)

        if (matcher.find()) {
            return matcher.group(1).trim()
        }
        return "0"
    }
}
