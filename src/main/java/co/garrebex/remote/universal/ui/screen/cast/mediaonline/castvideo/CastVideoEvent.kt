/*
 * Defines a closed set of events, each a data class carrying new values for the cast video state;
 * since the class is sealed, a when over it can cover every case without an else branch.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.media.LocalMedia

sealed class CastVideoEvent {
    data class UpdateShowDialogSupport(val isShow: Boolean) : CastVideoEvent()
    data class UpdateAutoPlay(val isAutoPlay: Boolean) : CastVideoEvent()
    data class UpdateShowCastAudio(val isCast: Boolean) : CastVideoEvent()
    data class UpdateListMediaCast(val localMedia: LocalMedia) : CastVideoEvent()
    /**
     * Both fields are nullable and set independently, so an event may carry a media without an
     * index, or neither.
     */
    data class UpdateMediaCurrent(val media: LocalMedia?, val indexMedia: Int?) : CastVideoEvent()
    data class UpdateMediaStateInfo(val mediaStateInfo: Community.StateInfo?) : CastVideoEvent()
    data class UpdateSeekingInfo(val mediaSeekingInfo: Community.SeekingInfo?) : CastVideoEvent()
    data class UpdatePremium(val isPremium: Boolean) : CastVideoEvent()
    data class UpdateUrlCurrent(val urlCurrent: String) : CastVideoEvent()
}
