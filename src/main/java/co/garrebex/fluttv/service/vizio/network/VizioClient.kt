/*
 * Declares the Retrofit HTTP calls to a Vizio TV as suspend PUT requests: three pairing steps
 * (start, pair, cancel) that all send a StartRequest body, plus a key command and an app launch.
 */
package co.garrebex.fluttv.service.vizio.network

import co.garrebex.fluttv.service.vizio.data.AppVizioRequest
import co.garrebex.fluttv.service.vizio.data.CommandRqt
import co.garrebex.fluttv.service.vizio.data.StartRequest
import co.garrebex.fluttv.service.vizio.data.StartResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.PUT

interface VizioClient {
    /**
     * Only pairing start parses its reply into StartResponse; every other call returns the raw
     * body in a Response, so callers read the status and content themselves.
     */
    @PUT("/pairing/start")
    suspend fun pairingStart(@Body rqt: StartRequest): Response<StartResponse>


    @PUT("/pairing/pair")
    suspend fun pairingPair(@Body rqt: StartRequest): Response<ResponseBody>

    @PUT("/pairing/cancel")
    suspend fun pairingCancel(@Body rqt: StartRequest): Response<ResponseBody>

    @PUT("/key_command/")
    suspend fun keyCommand(@Body rqt: CommandRqt): Response<ResponseBody>

    @PUT("/app/launch")
    suspend fun appLaunch(@Body rqt: AppVizioRequest): Response<ResponseBody>

}
