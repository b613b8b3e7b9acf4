/*
 * Extension functions on MLFireTVRemote build authenticated OkHttp requests and a WebSocket aimed
 * at the device's ip, and stream microphone audio over that socket. request formats an
 * MLFTVAction's path with the ip, and createSocket targets wss on port 9090; both send the
 * certificate's API key, or a fixed fallback, plus a client token header when one exists.
 * startVoiceCommand stores the socket and, once it opens, starts MLMicrophoneRecord so each
 * non-empty audio chunk goes out as a binary frame. stopVoiceCommand ends capture before
 * cancelling the socket.
 */
package co.garrebex.fluttv.service.firetvNewAPI

import java.security.SecureRandom
import java.security.cert.X509Certificate

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString.Companion.toByteString

import org.json.JSONObject

/**
 * Yields an empty string when data is null; org.json's getString throws if the "description" key
 * is absent.
 */
internal fun MLFireTVRemote.verifyCertificate(data: JSONObject?): String {
    return data?.getString("description") ?: ""
}

internal fun MLFireTVRemote.startVoiceCommand() {
    this.socket = this.createSocket(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            // Capture starts inside onOpen, so audio is read only after the handshake succeeds,
            // and each chunk is sent through the socket field assigned above.
            MLMicrophoneRecord.instance.startListening(bufferReadHandler = MLBufferRecordHandler {
                if (it.isNotEmpty()) {
                    this@startVoiceCommand.socket?.send(it.toByteString())
                }
            })
        }
    })
}

internal fun MLFireTVRemote.stopVoiceCommand() {
    MLMicrophoneRecord.instance.stopListening()
    // Stopping the microphone first joins the recording thread, so no frame is sent after the
    // socket is cancelled.
    socket?.cancel()
}

private fun MLFireTVRemote.createSocket(listener: WebSocketListener): WebSocket {
    val request = Request.Builder().url("wss://${this.ip}:9090")
    request.header("x-api-key", certificate?.apiKey ?: "0987654321")
    // The client token header is added only when the token is non-empty; a null certificate counts
    // as empty.
    if ((certificate?.clientToken ?: "").isNotEmpty()) {
        request.header("x-client-token", certificate?.clientToken ?: "")
    }
    return client.newWebSocket(request.build(), listener)
}

internal fun OkHttpClient.Builder.ignoreAllSSLErrors(): OkHttpClient.Builder = apply {
    val naiveTrustManager = object : X509TrustManager {
        override fun checkClientTrusted(certs: Array<X509Certificate>, authType: String) {}
        override fun checkServerTrusted(certs: Array<X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    val insecureSocketFactory = SSLContext.getInstance("TLSv1.2").apply {
        val trustAllCerts = arrayOf<TrustManager>(naiveTrustManager)
        init(null, trustAllCerts, SecureRandom())
    }.socketFactory

    sslSocketFactory(insecureSocketFactory, naiveTrustManager)
    hostnameVerifier(HostnameVerifier { _, _ -> true })
}

internal fun MLFireTVRemote.request(action: MLFTVAction): Request {
    // The action path is a format string whose placeholder receives the device ip.
    val url = String.format(action.getPathNotIP(), this.ip)
    val request = Request.Builder()
        .url(url)
        .header("x-api-key", certificate?.apiKey ?: "0987654321")
        .header("Content-Type", "text/plain")
    if ((certificate?.clientToken ?: "").isNotEmpty()) {
        request.header("x-client-token", certificate?.clientToken ?: "")
    }
    // Only POST actions get a body: params serialized with toString, or an empty body when params
    // is null; every other action keeps the builder's default GET.
    if (action.method == "POST") {
        request.method(method = action.method, body = (if (action.params != null){action.params.toString()} else {""}).toRequestBody())
    }
    return request.build()
}
