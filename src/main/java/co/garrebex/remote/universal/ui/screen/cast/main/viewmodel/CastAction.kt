/*
 * A sealed set of cast-screen actions, each a data class, so two actions with equal payloads
 * compare equal.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.viewmodel

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.media.LocalMedia

sealed class CastAction {
    data class FetchMediaStateInfo(val mediaStateInfo: Community.StateInfo?) : CastAction()
    /**
     * Either flag can be true while localMedia is null.
     */
    data class ShowCastAction(val localMedia: LocalMedia?,
                              val isNext: Boolean,
                              val isPrevious: Boolean) : CastAction()

}
