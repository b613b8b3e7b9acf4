/*
 * Sends a video URL, a Base64-encoded title and a thumbnail URL to the device's input endpoint
 * once an earlier step reports success; any failure, including a null URL or thumbnail, is logged
 * and swallowed.
 */
package co.garrebex.fluttv.service.roku

import android.util.Base64
import co.garrebex.fluttv.service.roku.data.MediaRoku
import co.garrebex.fluttv.service.roku.network.ApiRukoService
import timber.log.Timber

internal class RokuCastOnlineVideoInput(
    private val mediaRoku: MediaRoku
) {
    suspend operator fun invoke(success: Boolean) {
        if (!success) return
        try {
            val title = mediaRoku.title
            // A null title becomes an empty string, giving an empty encoded title rather than a
            // failure.
            val bytes = title.orEmpty().toByteArray()
            // Without NO_WRAP the encoder appends a newline, which trim removes before the value
            // is sent.
            val titleStr = Base64.encodeToString(bytes, Base64.NO_PADDING)

            val params = mapOf(
                "mediaType" to "video",
                "url" to mediaRoku.url!!,
                "title" to titleStr.trim(),
                "urlImage" to mediaRoku.thumbnail!!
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
