/*
 * Immutable media snapshot whose fields all default to false or null, so a bare ActionMediaState()
 * is not loading and holds no info.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction

import co.garrebex.fluttv.community.Community

data class ActionMediaState(
    val isLoading: Boolean = false,
    val mediaStateInfo: Community.StateInfo? = null,
    val mediaSeekingInfo: Community.SeekingInfo? = null,
    val volumeInfo: Community.VolumeInfo? = null,
)
