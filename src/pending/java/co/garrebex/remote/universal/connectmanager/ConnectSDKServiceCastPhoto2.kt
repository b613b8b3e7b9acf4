/*
 * A deferred action that casts an online image through connectSDK. The same url fills both url and
 * subtitle, with zero duration and an empty logo.
 */
package co.garrebex.remote.universal.connectmanager

import co.garrebex.fluttv.service.roku.data.MediaRoku
import co.garrebex.fluttv.service.roku.data.MediaRokuType

internal class ConnectSDKServiceCastPhoto2(
    private val url: String,
    private val name: String,
    private val service: ConnectSDKService
) : () -> Unit {

    override fun invoke() {
        play()
    }

    private fun play() = service.connectSDK.playMedia(
        MediaRoku(
            url = url,
            title = name,
            subtitle = url,
            type = MediaRokuType.OnlineImages,
            duration = 0,
            tvgLogo = "",
        )
    )
}
