/*
 * A deferred action that casts a video described by a VideoInfo through connectSDK as a
 * Youtube-typed MediaRoku.
 */
package co.garrebex.remote.universal.connectmanager

import co.garrebex.fluttv.service.roku.data.MediaRoku
import co.garrebex.fluttv.service.roku.data.MediaRokuType
import com.yausername.youtubedl_android.mapper.VideoInfo

internal class ConnectSDKServiceCastVideoUrl1(private val videoInfo: VideoInfo?, private val service: ConnectSDKService) :
    () -> Unit {

    override fun invoke() {
        play()
    }

    private fun play() = service.connectSDK.playMedia(
        MediaRoku(
            url = videoInfo?.id,
            title = videoInfo?.title,
            subtitle = videoInfo?.url,
            type = MediaRokuType.Youtube,
            duration = videoInfo?.duration,
            tvgLogo = videoInfo?.thumbnail,
        )
    )
}
