/*
 * Declares the Roku device's HTTP endpoints as Retrofit suspend calls for input, app launch,
 * install and state queries. Every call returns the raw Response with an unparsed body, so reading
 * status codes and decoding replies is left to callers.
 */
package co.garrebex.fluttv.service.roku.network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface RokuClient {

    // Input
    @POST("/input")
    suspend fun input(@QueryMap queries: Map<String, String>): Response<ResponseBody>

    /**
     * The id fills the path segment; launchApp("12") posts to /launch/12.
     */
    @POST("/launch/{id}")
    suspend fun launchApp(@Path("id") id: String): Response<ResponseBody>

    // Install
    @POST("/launch/11")
    suspend fun install(@Query("contentID") id: String): Response<ResponseBody>


    // Query
    @GET("/query/apps")
    suspend fun queryApps(): Response<ResponseBody>

    @GET("/query/active-app")
    suspend fun queryActiveApps(): Response<ResponseBody>

    @GET("/query/media-player")
    suspend fun queryMediaPlayer(): Response<ResponseBody>

    @GET("/query/device-info")
    suspend fun queryDeviceInfo(): Response<ResponseBody>
}
