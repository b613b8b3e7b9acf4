/*
 * Sealed set of events, each carrying one nullable Community info value that matches a field of
 * ActionMediaState.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction

import co.garrebex.fluttv.community.Community

sealed class ActionMediaEvent {
    data class UpdateMediaStateInfo(val mediaStateInfo: Community.StateInfo?) : ActionMediaEvent()
    data class UpdateSeekingInfo(val mediaSeekingInfo: Community.SeekingInfo?) : ActionMediaEvent()
    data class UpdateVolumeInfo(val volumeInfo: Community.VolumeInfo?) : ActionMediaEvent()
}
