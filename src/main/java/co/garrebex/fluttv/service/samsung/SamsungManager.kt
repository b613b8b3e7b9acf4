package co.garrebex.fluttv.service.samsung

import android.util.Base64
import co.garrebex.fluttv.community.Channel
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.SocketCommand
import co.garrebex.fluttv.storage.MLConnectSDKStorage
import io.reactivex.rxjava3.core.Observable
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber
import websocket.SocketConnection

/**
 * The Samsung (Tizen) remote: the TV's remote-control socket (api/v2/channels/
 * samsung.remote.control), over which keys go as ms.remote.control clicks and apps are listed and
 * launched. A TV that asks for token authentication (its REST info at :8001/api/v2/ says
 * TokenAuthSupport) is reached at wss://<ip>:8002 and shows an allow prompt the first time; the
 * token it then gives is stored and sent on every later connect, so the TV lets the app in without
 * asking again. Other TVs are reached at ws://<ip>:8001.
 * The system properties samsung.api.url and samsung.remote.url, where set, replace the
 * "http://<ip>:8001" and "ws(s)://<ip>:800x" parts (the stand-in TV in tests).
 */
class SamsungManager {

    private var managerListener: Community.ManagerListener? = null
    private var deviceSelected: Device? = null
    private var socket: SocketConnection? = null
    private var listTVApp: List<Channel>? = null

    companion object {
        val instance = SamsungManager()
        val TAG: String = SamsungManager::class.java.simpleName
        const val APP_NAME = "Universal Remote"
        const val API_URL_PROPERTY = "samsung.api.url"
        const val REMOTE_URL_PROPERTY = "samsung.remote.url"
    }

    fun setManagerListener(managerListener: Community.ManagerListener) {
        this.managerListener = managerListener
    }

    private fun apiUrl(ip: String) = (System.getProperty(API_URL_PROPERTY) ?: "http://$ip:8001") + "/api/v2/"

    /** The TV's REST info; null when it does not answer. */
    private fun readInfo(ip: String): JSONObject? = runCatching {
        val connection = URL(apiUrl(ip)).openConnection() as HttpURLConnection
        connection.connectTimeout = 3000
        connection.readTimeout = 3000
        try {
            JSONObject(connection.inputStream.bufferedReader().readText())
        } finally {
            connection.disconnect()
        }
    }.onFailure {
        Timber.tag(TAG).e(it)
    }.getOrNull()

    /**
     * Opens the remote socket with the stored token, if any. The TV's answer comes later: the
     * allow (notifyAllowConnect) once it lets the app in, or notifyConnectionFailed.
     */
    suspend fun connect(device: Device) {
        disconnect()
        deviceSelected = device
        val info = readInfo(device.address)
        if (info == null) {
            managerListener?.notifyConnectionFailed("no answer from ${device.address}")
            return
        }
        val tokenAuth = info.optJSONObject("device")?.optString("TokenAuthSupport") == "true"
        val token = if (tokenAuth) MLConnectSDKStorage.instance.getSamsungToken().first() else ""
        val base = System.getProperty(REMOTE_URL_PROPERTY)
            ?: if (tokenAuth) "wss://${device.address}:8002" else "ws://${device.address}:8001"
        val name = Base64.encodeToString(APP_NAME.toByteArray(), Base64.NO_WRAP)
        val url = "$base/api/v2/channels/samsung.remote.control?name=$name" +
                if (token.isNotBlank()) "&token=$token" else ""
        Timber.tag(TAG).d(url)
        val client = RemoteSocket(device, URI(url))
        if (base.startsWith("wss")) {
            client.setSSLSocketFactory(tvCertificateContext().socketFactory)
        }
        socket = client
        client.connect()
    }

    /** The TV signs its own certificate, for no host name; it is taken as the TV's. */
    private fun tvCertificateContext(): SSLContext = SSLContext.getInstance("TLS").apply {
        init(null, arrayOf(object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }), SecureRandom())
    }

    private inner class RemoteSocket(private val device: Device, uri: URI) : SocketConnection(uri) {
        override fun onOpen() {}

        override fun onTextReceived(text: String?) {
            val message = runCatching { JSONObject(text ?: "") }.getOrNull() ?: return
            when (message.optString("event")) {
                "ms.channel.connect" -> {
                    val token = message.optJSONObject("data")?.optString("token").orEmpty()
                    CoroutineScope(Dispatchers.IO).launch {
                        // A TV that gives a token wants it back on the next connect.
                        if (token.isNotBlank()) {
                            MLConnectSDKStorage.instance.setSamsungToken(token)
                        }
                        allowed(this@RemoteSocket, device)
                    }
                }
                "ms.channel.unauthorized" -> {
                    managerListener?.notifyConnectionFailed("not allowed on the TV")
                }
                "ed.installedApp.get" -> readApps(message)
            }
        }

        override fun onBinaryReceived(data: ByteArray?) {}

        override fun onPingReceived(data: ByteArray?) {}

        override fun onPongReceived(data: ByteArray?) {}

        override fun onException(e: Exception?) {
            Timber.tag(TAG).e(e)
            if (socket === this) {
                socket = null
                managerListener?.notifyConnectionFailed(e?.message)
            }
        }

        override fun onCloseReceived() {
            if (socket === this) {
                socket = null
                managerListener?.notifyDeviceDisconnected(device)
            }
        }
    }

    private fun allowed(client: SocketConnection, device: Device) {
        managerListener?.notifyAllowConnect(device)
        client.send(emit("ed.installedApp.get", null))
    }

    private fun send(message: String) {
        socket?.send(message)
    }

    private fun emit(event: String, data: JSONObject?): String {
        val params = JSONObject().put("event", event).put("to", "host")
        if (data != null) params.put("data", data)
        return JSONObject().put("method", "ms.channel.emit").put("params", params).toString()
    }

    private fun readApps(message: JSONObject) {
        val list = message.optJSONObject("data")?.optJSONArray("data") ?: return
        val apps = (0 until list.length()).mapNotNull { list.optJSONObject(it) }
        listTVApp = apps.map { Channel(it.optString("appId"), it.optString("name"), it.optString("icons")) }
        // The app type goes with each app, since opening one depends on it (see openChannel).
        apps.forEach {
            managerListener?.notifyChannelFound(
                Community.TVApp(it.optString("appId"), it.optString("name"), it.optString("icons"), it.optInt("app_type"))
            )
        }
    }

    fun postSocketCommand(command: SocketCommand) {
        val params = JSONObject()
            .put("Cmd", "Click")
            .put("DataOfCmd", command.name)
            .put("Option", "false")
            .put("TypeOfRemote", "SendRemoteKey")
        send(JSONObject().put("method", "ms.remote.control").put("params", params).toString())
    }

    /** The apps the TV listed when it let the app in; nothing before that. */
    fun listChannel(): Observable<List<Channel>> = Observable.create { call ->
        listTVApp?.let { call.onNext(it) }
        call.onComplete()
    }

    /**
     * typeSamsung is the app's app_type from the TV's list: 2 for a web app, opened by deep link,
     * anything else a native app.
     */
    fun openChannel(channelID: String, typeSamsung: Int): Observable<Boolean> = Observable.create { call ->
        val data = JSONObject()
            .put("appId", channelID)
            .put("action_type", if (typeSamsung == 2) "DEEP_LINK" else "NATIVE_LAUNCH")
        send(emit("ed.apps.launch", data))
        call.onNext(socket != null)
        call.onComplete()
    }

    fun disconnect() {
        val client = socket
        socket = null
        listTVApp = null
        client?.close()
    }
}
