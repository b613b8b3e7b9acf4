/*
 * Defines the one user action the volume screen sends: setting a volume, which may be null.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.volume

sealed class VolumeControlAction {
  data class VolumeAction(val volume: Float?) : VolumeControlAction()
}
