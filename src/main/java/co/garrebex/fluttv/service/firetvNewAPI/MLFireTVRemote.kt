package co.garrebex.fluttv.service.firetvNewAPI

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.WebSocket
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The Fire TV at ip, driven through its remote REST API. Every call carries the certificate's API key
 * and, once paired, its client token. A successful VERIFY keeps the client token the TV answers
 * with, so later calls are accepted.
 */
class MLFireTVRemote(val ip: String) {
    private var currentCertificate: MLFireTVCertificate? = null

    internal val certificate: MLFireTVCertificate?
        get() = currentCertificate

    internal val client: OkHttpClient = OkHttpClient.Builder()
        .ignoreAllSSLErrors()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /** The voice websocket, while a voice command runs. */
    internal var socket: WebSocket? = null

    fun setCertificate(certificate: MLFireTVCertificate?) {
        currentCertificate = certificate
    }

    fun getCertificate(): MLFireTVCertificate? = currentCertificate

    /**
     * Sends the action; result hears the response body and whether the TV answered with a 2xx
     * status. A failed connection is reported as (null, false).
     */
    fun sendAction(action: MLFTVAction, result: IMLFireTVResult? = null) {
        client.newCall(request(action)).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.tag(TAG).e(e, action.toString())
                result?.finished(null, false)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { it.body?.string() }
                val success = response.isSuccessful
                if (success && action is MLFTVAction.VERIFY) {
                    val token = runCatching { verifyCertificate(JSONObject(body ?: "")) }.getOrDefault("")
                    setCertificate(MLFireTVCertificate(currentCertificate?.apiKey ?: API_KEY, token))
                }
                Timber.tag(TAG).v("$action -> ${response.code}")
                result?.finished(body, success)
            }
        })
    }

    companion object {
        private const val TAG = "MLFireTVRemote"
        private const val API_KEY = "0987654321"
    }
}
