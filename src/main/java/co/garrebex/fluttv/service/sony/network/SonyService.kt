package co.garrebex.fluttv.service.sony.network

import co.garrebex.fluttv.service.sony.data.SonyCommand
import co.garrebex.fluttv.service.sony.data.SonyRequest
import co.garrebex.fluttv.service.sony.data.SonyResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The Sony TV's REST and IRCC API for the TV set with configService. Every request carries the
 * pre-shared key as X-Auth-PSK once one is given. The port of the TV's address can be pointed
 * elsewhere with the system property fluttv.sony.port.
 */
class SonyService {
    private var client: SonyClient? = null

    private val sonyClient: SonyClient
        get() = client ?: throw IllegalStateException("configService was not called")

    fun configService(url: String, token: String?) {
        val port = System.getProperty(PORT_PROPERTY)
        val baseUrl = if (port.isNullOrBlank()) url else "$url:$port"
        val okHttp = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                if (!token.isNullOrBlank()) request.header("X-Auth-PSK", token)
                chain.proceed(request.build())
            }
            .build()
        client = Retrofit.Builder()
            .baseUrl("$baseUrl/")
            .client(okHttp)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(SonyClient::class.java)
    }

    /** Presses the key through the IRCC SOAP service. */
    suspend fun keyCommand(command: SonyCommand): Response<ResponseBody> {
        val envelope = "<?xml version=\"1.0\"?>" +
            "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
            "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
            "<s:Body><u:X_SendIRCC xmlns:u=\"urn:schemas-sony-com:service:IRCC:1\">" +
            "<IRCCCode>${command.code}</IRCCCode>" +
            "</u:X_SendIRCC></s:Body></s:Envelope>"
        return sonyClient.keyCommand(envelope.toRequestBody("text/xml; charset=UTF-8".toMediaType()))
    }

    suspend fun setPowerStatus(status: Boolean): Response<SonyResponse> =
        sonyClient.systemService(SonyRequest("setPowerStatus", listOf(mapOf("status" to status)), 55))

    suspend fun getSonyApp(): Response<SonyResponse> =
        sonyClient.appLaunch(SonyRequest("getApplicationList", id = 60))

    suspend fun launchApp(uri: String): Response<SonyResponse> =
        sonyClient.appLaunch(SonyRequest("setActiveApp", listOf(mapOf("uri" to uri)), 601))

    suspend fun sendText(text: String): Response<SonyResponse> =
        sonyClient.appLaunch(SonyRequest("setTextForm", listOf(mapOf("text" to text)), 601))

    companion object {
        const val PORT_PROPERTY = "fluttv.sony.port"
        val instance = SonyService()
    }
}
