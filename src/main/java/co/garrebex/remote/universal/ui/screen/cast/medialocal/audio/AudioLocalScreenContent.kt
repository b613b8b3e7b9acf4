/*
 * Renders the local-audio screen body, choosing between a casting player and a browsable library
 * based on the shared AudioLocalState. User events go back to AudioLocalViewModel as
 * AudioLocalAction posts, or through click objects built from the view model, the navigation
 * controller and the limit state. List and album views open the shared bottom sheet on the given
 * coroutine scope. The only state this class writes directly is openVolumeControl, which drives
 * the volume dialog.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.volume.VolumeControlDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds every dependency as a constructor field. Lambdas such as onShuffle read
 * uiAudioLocalState.value when they fire, so they act on the latest state rather than on the state
 * at composition time.
 */
internal class AudioLocalScreenContent(
    private val uiAudioLocalState: State<AudioLocalState>,
    private val openVolumeControl: MutableState<Boolean>,
    private val scrollState: LazyListState,
    private val audioLocalViewModel: AudioLocalViewModel,
    private val context: Context,
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val scope: CoroutineScope,
    private val modalListMusicLocalBottom: ModalBottomSheetState
) {
    @Composable
    operator fun invoke(it: PaddingValues) {
        // The two branches share no composable, so a change in isCast swaps the whole body between
        // player and library.
        if (uiAudioLocalState.value.isCast) {
            val audioCurrent = uiAudioLocalState.value.audioCurrent
            val mediaState = uiAudioLocalState.value.mediaStateInfo
            // This is null until seeking info arrives, so the player can receive a null
            // trackPosition.
            val seekInfo = uiAudioLocalState.value.mediaSeekingInfo?.position
            val enablePrevious = uiAudioLocalState.value.enablePrevious
            val enableNext = uiAudioLocalState.value.enableNext
            // Volume support is inferred only from whether volumeInfo exists, not from its
            // contents.
            val hasVolume = uiAudioLocalState.value.volumeInfo != null
            val country = uiAudioLocalState.value.replayAudio
            // onShuffle posts the negation of the current flag; for example, isShuffle false posts
            // ShuffleAction(true). onTrackChange forwards the new seek position as ChangeSeek.
            UICastAudio(
                audio = audioCurrent,
                stateInfo = mediaState,
                trackPosition = seekInfo,
                enablePrevious = enablePrevious,
                enableNext = enableNext,
                isShuffle = uiAudioLocalState.value.isShuffle,
                isSupportVolume = hasVolume,
                replayAudio = country,
                onPrevious = CastPreviousMediaClick(limitCast, navController, limitUsageViewModel, audioLocalViewModel, context),
                onNext = CastNextMediaClick(limitCast, navController, limitUsageViewModel, audioLocalViewModel, context),
                onRotate = ReplayAudioClick(audioLocalViewModel),
                onPlay = PlayPauseMediaClick(audioLocalViewModel, context),
                // Remembered per volume-control state so the callback is stable across recompositions
                onVolume = remember(openVolumeControl) {
                    {
                        openVolumeControl.value = true
                    }
                },
                onAudioLit = {
                    scope.launch {
                        // show() suspends while the sheet animates, so it has to run inside a
                        // coroutine instead of directly in the click handler.
                        modalListMusicLocalBottom.show()
                    }
                },
                onShuffle = {
                    audioLocalViewModel.postAction(
                        AudioLocalAction.ShuffleAction(
                            !uiAudioLocalState.value.isShuffle
                        )
                    )
                },
                onTrackChange = {
                    audioLocalViewModel.postAction(AudioLocalAction.ChangeSeek(it))
                }
            )
        } else {
            // This is the library view. The album-list and album-item handlers receive the scope
            // and sheet state so they can open the sheet themselves.
            UIAudioLocal(
                audios = uiAudioLocalState.value.allAudios,
                albums = uiAudioLocalState.value.albums,
                scrollState = scrollState,
                onSeeAllAudios = {
                    if (uiAudioLocalState.value.albumCurrent != null) {
                        // UpdateAllAudio is posted only when an album is selected.
                        // ShowListAlbum(false) is always posted afterwards, and both actions go
                        // out before the sheet is shown.
                        audioLocalViewModel.postAction(AudioLocalAction.UpdateAllAudio)
                    }
                    audioLocalViewModel.postAction(
                        AudioLocalAction.ShowListAlbum(
                            false
                        )
                    )
                    scope.launch {
                        // Like onAudioLit, this call is launched on the scope's own dispatcher.
                        modalListMusicLocalBottom.show()
                    }
                },
                onSeeAllAlbums = ShowListAlbumClick(audioLocalViewModel, scope, modalListMusicLocalBottom),
                onAudioItem = CastMediaClick(limitCast, navController, limitUsageViewModel, audioLocalViewModel, context),
                onAlbumItem = SelectAlbumClick(audioLocalViewModel, scope, modalListMusicLocalBottom)
            )
        }
        // Placed outside the isCast branch so the dialog stays up even if the view switches while
        // it is open. It receives the same flag that onVolume sets.
        if (openVolumeControl.value) {
            VolumeControlDialog(openVolumeControl)
        }
    }

}
