/*
 * Defines the contract for a cast controller. Read-only StateFlows expose the current item, the
 * seek and play state, the repeat and shuffle modes and whether a next or previous item exists.
 * The functions issue playback commands, and playMedia takes the item together with its playlist.
 */
package co.garrebex.remote.universal.cast

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.ReplayAudio
import kotlinx.coroutines.flow.StateFlow

interface CastApi {
    val mediaCurrent: StateFlow<LocalMedia?>
    val mediaSeekingInfo: StateFlow<Community.SeekingInfo?>
    val mediaStateInfo: StateFlow<Community.StateInfo?>
    val replayMedia: StateFlow<ReplayAudio>
    val shuffleMedia: StateFlow<Boolean>
    val isNextMedia: StateFlow<Boolean>
    val isPrevious: StateFlow<Boolean>
    fun setSeek(request: Community.SeekingInfo, onError: () -> Unit)
    fun nextMedia()
    fun previousMedia()
    fun replayMedia()
    fun shuffleMedia()
    fun closeMedia()
    fun playMedia(mediaCurrent: LocalMedia?, listLocalMedias: List<LocalMedia>?)
    fun playPauseMedia()
}
