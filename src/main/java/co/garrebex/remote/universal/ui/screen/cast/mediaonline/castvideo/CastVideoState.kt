/*
 * Holds one immutable snapshot of a video-casting screen: loading and cast flags, current media
 * with its index and the video list, playback and seeking info, and navigation, autoplay, premium
 * and dialog flags.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.media.LocalMedia

/**
 * All fields have defaults, and copy() is shallow, so every copy shares the same mutable
 * listVideo.
 */
data class CastVideoState(
    val isLoading: Boolean = false,

    val mediaCurrent: LocalMedia? = null,

    val urlCurrent: String = "https://www.youtube.com/",

    val listVideo: MutableList<LocalMedia> = mutableListOf(),

    val mediaStateInfo: Community.StateInfo? = null,

    val mediaSeekingInfo: Community.SeekingInfo? = null,

    val isCast: Boolean = false,

    val indexMedia : Int? = null,

    val enableNext : Boolean = false,

    val enablePrevious: Boolean = false,

    val isAutoPlay : Boolean = false,

    val isPremium : Boolean = false,

    val isShowDialogSupport: Boolean = false,

    )
