/*
 * A deferred action that casts a local video file through connectSDK, sending the content URI's
 * path.
 */
package co.garrebex.remote.universal.connectmanager

import android.net.Uri
import co.garrebex.fluttv.service.roku.data.MediaRoku
import co.garrebex.fluttv.service.roku.data.MediaRokuType

internal class ConnectSDKServiceCastVideoLocal1(
    private val contentUri: Uri,
    private val name: String,
    private val url: String,
    private val service: ConnectSDKService
) : () -> Unit {

    override fun invoke() {
        play()
    }

    private fun play() = service.connectSDK.playMedia(
        MediaRoku(
            url = contentUri.path,
            title = name,
            subtitle = url,
            type = MediaRokuType.Video,
            duration = 0,
            tvgLogo = "",
            mimeType = MediaType.VIDE0.type
        )
    )
}
