/*
 * Declares Retrofit suspend endpoints for a TV. One posts a raw XML body with fixed SOAP headers
 * to send a key, and two post request objects to the system and app-control paths.
 */
package co.garrebex.fluttv.service.sony.network

import co.garrebex.fluttv.service.sony.data.SonyRequest
import co.garrebex.fluttv.service.sony.data.SonyResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface SonyClient {
    @Headers(
        "Content-Type: text/xml; charset=UTF-8",
        "SOAPACTION: \"urn:schemas-sony-com:service:IRCC:1#X_SendIRCC\""
    )
    /**
     * The RequestBody is sent as given, so the caller must build the whole XML envelope.
     */
    @POST("/sony/ircc")
    suspend fun keyCommand(
        @Body rqt: RequestBody
    ): Response<ResponseBody>

    @POST("/sony/system")
    suspend fun systemService(
        @Body rqt: SonyRequest
    ): Response<SonyResponse>


    @POST("/sony/appControl")
    suspend fun appLaunch(
        @Body rqt: SonyRequest
    ): Response<SonyResponse>
}
