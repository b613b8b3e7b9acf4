/*
 * A sealed hierarchy of cast-screen state updates, so a when over CastEvent can be exhaustive;
 * each data class carries one slice of state.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.viewmodel

import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.remote.universal.data.cast.FunctionData
import co.garrebex.remote.universal.data.model.media.LocalMedia

sealed class CastEvent {
    data class UpdateLoading(val isLoading: Boolean) : CastEvent()

    data class UpdateConnected(val isConnected: Boolean) : CastEvent()

    data class UpdateListCast(val list: List<FunctionData>) : CastEvent()

    /**
     * The visibility flag and the media travel together, yet media stays nullable even when isCast
     * is true.
     */
    data class UpdateShowCast(val isCast: Boolean, val media: LocalMedia?) : CastEvent()

    data class UpdateButtonActionCast(val isNext: Boolean, val isPrevious: Boolean) : CastEvent()

    data class UpdateDeviceConnected(val deviceConnected: Device?) : CastEvent()

    data class UpdateMediaStateInfo(val mediaStateInfo: Community.StateInfo?) : CastEvent()
}
