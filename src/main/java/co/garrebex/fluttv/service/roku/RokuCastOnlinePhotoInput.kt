/*
 * Sends a photo URL to the device's input endpoint, but only after an earlier step reports
 * success; every failure, including a missing URL, is logged and swallowed.
 */
package co.garrebex.fluttv.service.roku

import co.garrebex.fluttv.service.roku.data.MediaRoku
import co.garrebex.fluttv.service.roku.network.ApiRukoService
import timber.log.Timber

internal class RokuCastOnlinePhotoInput(
    private val mediaRoku: MediaRoku
) {
    suspend operator fun invoke(success: Boolean) {
        // A false result skips the request entirely, so nothing is logged either.
        if (!success) return
        try {
            val params = mapOf(
                "mediaType" to "photo",
                "url" to mediaRoku.url!!
            )
            Timber.tag(RokuSocket.TAG)
            Timber.v(params.toString())

            val response = ApiRukoService.instance.rokuClient.input(params)
            Timber.tag(RokuSocket.TAG)
            Timber.v(response.toString())
        } catch (error: Throwable) {
            Timber.tag(RokuSocket.TAG)
            Timber.v(error.toString())
        }
    }

}
