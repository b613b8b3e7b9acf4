/*
 * Builds a Retrofit client for a Roku device from a base URL and hands out RokuClient proxies from
 * it. configService puts together an OkHttp client with a header-copying interceptor, full body
 * logging and timeouts, then stores the Retrofit built on that client; rokuClient reads the stored
 * Retrofit. Any exception during setup is only logged, so a malformed base URL leaves the Retrofit
 * field unset.
 */
package co.garrebex.fluttv.service.roku.network

import android.util.Log
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Shared through instance. configService must succeed before rokuClient is read, or the unset lateinit
 * field throws on first use.
 */
class ApiRukoService : CoreApiService {

    companion object {
        /**
         * Declared var, so the shared instance can be replaced at runtime.
         */
        var instance = ApiRukoService()
    }

    private lateinit var retrofitWithRetry: Retrofit

    override fun configService(baseUrl: String, secondaryBaseUrl: String?) {
        try {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            val httpClient = OkHttpClient.Builder()
            // Rebuilds each request with a copy of its own headers
            httpClient.addInterceptor(Interceptor { chain ->
                val request = chain.request()
                val headers = request.headers.newBuilder().build()
                chain.proceed(request.newBuilder().headers(headers).build())
            })
            // Connect and read both stop at 2000 ms, so an unreachable device fails a call after
            // about two seconds.
            httpClient.connectTimeout(2000, TimeUnit.MILLISECONDS)
            httpClient.readTimeout(2000, TimeUnit.MILLISECONDS)
            // Added after the header interceptor, so it logs the rebuilt request.
            httpClient.addInterceptor(logging)
            val client = httpClient.build()
            val retrofit =
                Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()

            this.retrofitWithRetry = retrofit
        } catch (e: Exception) {
            Log.d("Error", "${e.message}")
        }

    }


    /**
     * Each read creates a new proxy through Retrofit.create instead of caching one.
     */
    val rokuClient: RokuClient get() {

        return this.retrofitWithRetry.create(RokuClient::class.java)
    }

}
