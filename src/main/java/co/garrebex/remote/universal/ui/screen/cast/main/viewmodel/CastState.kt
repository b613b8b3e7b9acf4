package co.garrebex.remote.universal.ui.screen.cast.main.viewmodel

import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.remote.universal.data.cast.FunctionData
import co.garrebex.remote.universal.data.model.media.LocalMedia

/**
 * The Cast tab: its function tiles, the connected TV, and the mini player's media and buttons.
 */
data class CastState(
    val isLoading: Boolean = true,
    val listCast: List<FunctionData> = emptyList(),
    val isConnected: Boolean = false,
    val deviceConnected: Device? = null,
    val isCast: Boolean = false,
    val mediaCurrent: LocalMedia? = null,
    val isNext: Boolean = false,
    val isPrevious: Boolean = false,
    val mediaStateInfo: Community.StateInfo? = null
)
