package co.garrebex.fluttv.service.vizio.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * The SmartCast API of the Vizio TV set with configService. The TV serves HTTPS with its own
 * self-signed certificate, so any certificate and host name are accepted. Once paired, every
 * request carries the auth token in the AUTH header.
 */
class VizioService {
    private var client: VizioClient? = null

    val vizioClient: VizioClient
        get() = client ?: throw IllegalStateException("configService was not called")

    fun configService(url: String, token: String?) {
        val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }
        val ssl = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustAll), SecureRandom()) }
        val okHttp = OkHttpClient.Builder()
            .sslSocketFactory(ssl.socketFactory, trustAll)
            .hostnameVerifier { _, _ -> true }
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                if (!token.isNullOrBlank()) request.header("AUTH", token)
                chain.proceed(request.build())
            }
            .build()
        client = Retrofit.Builder()
            .baseUrl("$url/")
            .client(okHttp)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(VizioClient::class.java)
    }

    companion object {
        val instance = VizioService()
    }
}
