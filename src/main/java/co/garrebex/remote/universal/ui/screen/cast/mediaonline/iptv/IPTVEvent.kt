/*
 * Defines a closed set of IPTV screen events, each carrying one replacement value for the screen's
 * lists, flags, current selection or playback state.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.IPChannel
import co.garrebex.remote.universal.data.model.media.LocalMedia

/**
 * Because the class is sealed, a when over it can cover every subtype without an else branch.
 */
sealed class IPTVEvent {
    data class UpdateIPTVs(val listIpTV: List<LocalMedia>) : IPTVEvent()
    data class UpdateIPChannel(val listIPChannel: List<IPChannel>) : IPTVEvent()
    data class UpdateIsCast(val isCast: Boolean) : IPTVEvent()
    data class UpdateISIPTV(val isIPTV: Boolean) : IPTVEvent()
    /**
     * Both fields may be null independently; nothing here ties the index to a position in a list.
     */
    data class UpdateIPTVCurrent(val iptv: LocalMedia?, val indexIPTV: Int?) : IPTVEvent()
    data class UpdateMediaStateInfo(val mediaStateInfo: Community.StateInfo?) : IPTVEvent()
}
