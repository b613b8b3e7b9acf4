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
 * Renders either the cast playback controls or the local audio library, choosing by isCast on each
 * recomposition.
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
        if (uiAudioLocalState.value.isCast) {
            val audioCurrent = uiAudioLocalState.value.audioCurrent
            val mediaState = uiAudioLocalState.value.mediaStateInfo
            // Null when no seeking info has been reported yet.
            val seekInfo = uiAudioLocalState.value.mediaSeekingInfo?.position
            val enablePrevious = uiAudioLocalState.value.enablePrevious
            val enableNext = uiAudioLocalState.value.enableNext
            // Only true once volumeInfo is reported.
            val hasVolume = uiAudioLocalState.value.volumeInfo != null
            val country = uiAudioLocalState.value.replayAudio
            UICastAudio(
                audioCurrent = audioCurrent,
                mediaState = mediaState,
                seekInfo = seekInfo,
                enablePrevious = enablePrevious,
                enableNext = enableNext,
                isShuffle = uiAudioLocalState.value.isShuffle,
                hasVolume = hasVolume,
                replayAudio = country,
                toPrevious = { audioLocalViewModel.previousAction(castInfo = context) },
                toNext = {
                    audioLocalViewModel.nextAction(
                        limitCast = limitCast,
                        toLimitUsage = {
                            navController.navigate(limitUsageViewModel.getDestination())
                        },
                        castInfo = context
                    )
                },
                toReplay = { audioLocalViewModel.replayAction() },
                toPlay = {
                    audioLocalViewModel.playAction(
                        limitCast = limitCast,
                        toLimitUsage = {
                            navController.navigate(limitUsageViewModel.getDestination())
                        },
                        castInfo = context
                    )
                },
                // Remembered per volume-control state so the callback is stable across recompositions
                toVolume = remember(openVolumeControl) {
                    {
                        // VolumeControlDialog is shown below on the next recomposition after this
                        // flag turns true.
                        openVolumeControl.value = true
                    }
                },
                toListAudio = {
                    scope.launch {
                        modalListMusicLocalBottom.e()
                    }
                },
                toShuffle = {
                    audioLocalViewModel.postAction(
                        AudioLocalAction.ShuffleAction(
                            !uiAudioLocalState.value.isShuffle
                        )
                    )
                },
                onValueChange = {
                    audioLocalViewModel.postAction(AudioLocalAction.ChangeSeek(it))
                }
            )
        } else {
            UIAudioLocal(
                audioLocal = uiAudioLocalState.value.allAudios,
                listAlbumLocals = uiAudioLocalState.value.albums,
                scrollState = scrollState,
                showAlbums = {
                    if (uiAudioLocalState.value.albumCurrent != null) {
                        // A selected album narrows the list, so the full list is requested first.
                        // This is posted before ShowListAlbum so it is queued ahead of it.
                        audioLocalViewModel.postAction(AudioLocalAction.UpdateAllAudio)
                    }
                    audioLocalViewModel.postAction(
                        AudioLocalAction.ShowListAlbum(
                            false
                        )
                    )
                    scope.launch(Dispatchers.IO) {
                        // Unlike toListAudio, this call is launched on Dispatchers.IO rather than
                        // on the scope's own dispatcher.
                        modalListMusicLocalBottom.e()
                    }
                },
                toDetailAlbum = {
                    audioLocalViewModel.albumAction(
                        modalListMusicLocalBottom = modalListMusicLocalBottom,
                        scope = scope
                    )
                },
                playAction = {
                    audioLocalViewModel.limitAction(
                        limitCast = limitCast,
                        toLimitUsage = {
                            navController.navigate(limitUsageViewModel.getDestination())
                        },
                        castInfo = context
                    )
                },
                allAudioAction = {
                    audioLocalViewModel.playAllAction(
                        modalListMusicLocalBottom = modalListMusicLocalBottom,
                        scope = scope
                    )
                }
            )
        }
        // Placed outside the isCast branch so the dialog stays up even if the view switches while
        // it is open. It receives the same flag that toVolume sets.
        if (openVolumeControl.value) {
            VolumeControlDialog(openVolumeControl)
        }
    }

}
