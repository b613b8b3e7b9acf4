/*
 * A deferred action that, when invoked, asks the service's connectSDK to play a local audio file.
 * The file is described by a MediaRoku built from the constructor values, with duration 0.
 */
package co.garrebex.remote.universal.connectmanager

import android.net.Uri
import co.garrebex.fluttv.service.roku.data.MediaRoku
import co.garrebex.fluttv.service.roku.data.MediaRokuType

internal class ConnectSDKServiceCastAudioLocal1(
    private val contentUri: Uri,
    private val extMineType: String?,
    private val name: String,
    private val url: String,
    private val thumbnail: String,
    private val artist: String,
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
            type = MediaRokuType.Audio,
            duration = 0,
            tvgLogo = thumbnail,
            mimeType = extMineType ?: MediaType.AUDIO.type,
            artist = artist
        )
    )
}
