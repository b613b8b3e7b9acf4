/*
 * Defines a closed set of IPTV actions: argument-free commands are singleton objects, while those
 * carrying a channel, media item, index or flags are data classes, so a `when` over them can be
 * exhaustive.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

import android.content.Context

import co.garrebex.remote.universal.data.model.IPChannel
import co.garrebex.remote.universal.data.model.media.LocalMedia

sealed class IPTVAction {
    object PreviousMedia : IPTVAction()
    object NextMedia : IPTVAction()
    object CloseMedia : IPTVAction()
    object ClearCast : IPTVAction()
    object PauseVideo : IPTVAction()
    data class ChannelIPTVChannel(val channel: IPChannel, val context: Context) : IPTVAction()
    object ReOpenCastIPTV : IPTVAction()
    data class ShowCastIPTVPosition(val indexIPTV : Int?) : IPTVAction()
    /**
     * Both flags default to null, so this action can be created with neither, one or both set.
     */
    data class ActionBack(val isCast : Boolean? = null, val isIPTV : Boolean? = null ) : IPTVAction()
    data class IPTVPlay(val iptv: LocalMedia) : IPTVAction()
    data class ShowCastIPTV(val isCast: Boolean, val iptv: LocalMedia?, val iptvIndex: Int?) : IPTVAction()
}
