package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.IPChannel
import co.garrebex.remote.universal.data.model.media.LocalMedia

/**
 * The IPTV sheet: the playlists offered, the channels of the one opened (isIPTV), and the channel
 * being cast with its neighbours' availability.
 */
data class IPTVState(
    val listIPChannel: List<IPChannel> = emptyList(),
    val listIPTV: List<LocalMedia> = emptyList(),
    val isIPTV: Boolean = false,
    val isCast: Boolean = false,
    val iptvCurrent: LocalMedia? = null,
    val indexIPTV: Int? = null,
    val enableNext: Boolean = false,
    val enablePrevious: Boolean = false,
    val mediaStateInfo: Community.StateInfo? = null
)
