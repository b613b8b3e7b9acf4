/*
 * Lists the actions that can be sent for handling in the online video cast flow. Each object is a
 * command without data, and each data class carries what the handler needs: a URL, a seek request,
 * a media index, an auto-play flag or fetched video info.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.media.LocalMedia

import com.yausername.youtubedl_android.mapper.VideoInfo

/**
 * Sealed, so a when over these actions can cover every subtype without an else branch.
 */
sealed class CastVideoAction {
    object ClearCast : CastVideoAction()
    object ReOpenCastVideoOnline : CastVideoAction()
    data class GetUrlVideo(val url: String) : CastVideoAction()
    object CloseCast : CastVideoAction()
    data class ChangeSeek(val rqt: Community.SeekingInfo) : CastVideoAction()
    object PauseVideo : CastVideoAction()
    data class ShowCastMedia(
        val isCast: Boolean,
        val localMedia: LocalMedia?,
        val indexMedia: Int?,
    ) : CastVideoAction()

    data class ShowCastMediaPosition(val indexMedia: Int?) : CastVideoAction()
    object PlayPauseMedia : CastVideoAction()
    object CloseMedia : CastVideoAction()
    object NextMedia : CastVideoAction()
    object PreviousMedia : CastVideoAction()
    object CloseDialog : CastVideoAction()
    data class AutoPlayAction(val isAutoPlay: Boolean) : CastVideoAction()

    /**
     * videoInfo may be null, so the handler must allow for a missing result.
     */
    data class ActionCastVideoInfo(
        val videoInfo: VideoInfo?,
    ) : CastVideoAction()
}
