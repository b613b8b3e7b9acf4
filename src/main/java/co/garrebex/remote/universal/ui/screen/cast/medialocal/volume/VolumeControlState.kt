/*
 * Holds the volume screen's loading flag and last known volume, null until reported.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.volume

import co.garrebex.fluttv.community.Community

data class VolumeControlState(
    val isLoading: Boolean = false,
    val volumeInfo: Community.VolumeInfo? = null
)
