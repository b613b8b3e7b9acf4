/*
 * Defines the one event the volume screen handles: new volume info, which may be null.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.volume

import co.garrebex.fluttv.community.Community

sealed class VolumeControlEvent {
  class UpdateVolumeInfo(val volumeInfo: Community.VolumeInfo?) : VolumeControlEvent()
}
