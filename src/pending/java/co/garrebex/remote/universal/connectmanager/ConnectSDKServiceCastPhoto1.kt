/*
 * A deferred action that casts a local photo through connectSDK as a Photo-typed MediaRoku, with
 * duration 0 and an empty logo.
 */
package co.garrebex.remote.universal.connectmanager

import android.net.Uri
import co.garrebex.fluttv.service.roku.data.MediaRoku
import co.garrebex.fluttv.service.roku.data.MediaRokuType

internal class ConnectSDKServiceCastPhoto1(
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
            type = MediaRokuType.Photo,
            duration = 0,
            tvgLogo = ""
        )
    )
}
