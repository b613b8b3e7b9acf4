/*
 * A deferred action that casts an IPTV entry through the service's connectSDK as an IPTV-typed
 * MediaRoku.
 */
package co.garrebex.remote.universal.connectmanager

import co.garrebex.fluttv.service.roku.data.MediaRoku
import co.garrebex.fluttv.service.roku.data.MediaRokuType
import co.garrebex.remote.universal.data.model.IPTV

internal class ConnectSDKServiceCastIPTV1(private val iptv: IPTV, private val service: ConnectSDKService) :
    () -> Unit {

    override fun invoke() {
        play()
    }

    private fun play() = service.connectSDK.playMedia(
        MediaRoku(
            url = iptv.groupTitle,
            title = iptv.title,
            subtitle = iptv.url,
            type = MediaRokuType.IPTV,
            tvgLogo = iptv.tvgLogo
        )
    )
}
