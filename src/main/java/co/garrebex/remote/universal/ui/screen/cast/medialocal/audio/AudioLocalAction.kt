/*
 * Defines the closed set of actions for local audio playback and casting, each subtype carrying
 * the inputs that action needs, so a when over AudioLocalAction can cover every case without an
 * else branch.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import android.content.Context
import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia

/**
 * Actions with no data are singleton objects; the rest are data classes, so two actions with equal
 * fields compare equal.
 */
sealed class AudioLocalAction {
    data class PlayPauseMedia(val context: Context?): AudioLocalAction()
    /**
     * Both audio and audioIndex are nullable, so handlers must cope with either being absent.
     */
    data class ShowCastAudio(val isCast: Boolean, val audio: LocalMedia?, val context: Context?, val audioIndex: Int?): AudioLocalAction()
    data class PreviousMedia(val context: Context?): AudioLocalAction()
    data class NextMedia(val context: Context?, val isNextButton: Boolean): AudioLocalAction()
    data class ChangeSeek(val rqt: Community.SeekingInfo): AudioLocalAction()
    data class ShuffleAction(val isShuffle: Boolean): AudioLocalAction()
    object ReplayAudioAction : AudioLocalAction()
    data class ShowCastAudioPosition(val context: Context?, val indexAudio: Int?): AudioLocalAction()
    object ReOpenCastAudio : AudioLocalAction()
    data class ShowListAlbum(val isShow: Boolean): AudioLocalAction()
    object CloseDialog : AudioLocalAction()
    object CloseMedia : AudioLocalAction()
    data class CloseListMusic(val closeListMusic: Boolean): AudioLocalAction()
    object UpdateAllAudio : AudioLocalAction()
    object ClearCast : AudioLocalAction()
    data class SelectAlbum(val album: Album?): AudioLocalAction()
    /**
     * Unlike the other actions that take a Context, this one requires a non-null Context.
     */
    data class FetchGetAudio(val context: Context): AudioLocalAction()
}
