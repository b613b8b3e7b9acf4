/*
 * Builds the body of the local-video screen as a composable function object that takes padding and
 * switches its content on whether casting is active. When not casting, it passes the state, view
 * model and context to UIVideoLocal. When casting, it reads values from the shared
 * VideoLocalState, builds callback objects from the view model, navigation and usage-limit
 * dependencies, and hands them to UIVideoCast. It then shows the album name and either the album
 * list or the video grid. The caller owns the MutableState flags, and some of them are passed on
 * to the callback objects.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.NameInfoAlbum
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.UIVideoCast

/**
 * Implements the composable function type (PaddingValues) -> Unit, so an instance can be passed
 * wherever a content lambda that receives padding is expected, with its dependencies fixed at
 * construction.
 */
class VideoLocalScreenContent(
    private val isCast: MutableState<Boolean>,
    private val isShowAlbum: MutableState<Boolean>,
    private val uiVideoLocalState: State<VideoLocalState>,
    private val videoLocalViewModel: VideoLocalViewModel,
    private val context: Context,
    private val openVolumeControl: MutableState<Boolean>,
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val stateGrid: LazyGridState,
) : @Composable (PaddingValues) -> Unit {
    /**
     * Reading isCast, isShowAlbum and uiVideoLocalState through .value inside this composable
     * subscribes it to them, so any change recomposes this content.
     */
    @Composable
    override fun invoke(it: PaddingValues) {
        // Column stacking children from the top, start-aligned.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The whole UI switches on isCast, and nothing from the casting branch is composed
            // while it is false.
            if (!isCast.value) {
                UIVideoLocal(
                    isShowAlbum,
                    uiVideoLocalState,
                    videoLocalViewModel,
                    context
                )
            } else {
                // While casting: cast controls, album name and album or video picker
                // Inner column fills the space with a 12dp top gap and holds the cast controls, album
                // name and picker.
                val modifier2 = Modifier.fillMaxSize().padding(top = 12.dp)
                Column(modifier = modifier2, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // Cast controls need a current video.
                    if (uiVideoLocalState.value.videoCurrent != null) {
                        // The state is read again here instead of reusing the checked value, so
                        // videoCurrent stays nullable and the safe calls below are kept.
                        val videoCurrent = uiVideoLocalState.value.videoCurrent
                        val uri = videoCurrent?.contentUri
                        val stateInfo = uiVideoLocalState.value.mediaStateInfo

                        val position = uiVideoLocalState.value.mediaSeekingInfo?.position
                        // A missing seeking info gives a position of 0. For example, a null
                        // mediaSeekingInfo passes positionMilli = 0 to the cast controls.
                        val seekCurrent = position ?: 0L
                        // A null current video or duration falls back to 0, so the duration handed
                        // on is never null.
                        val seekDuration = uiVideoLocalState.value.videoCurrent?.duration ?: 0L

                        val enableNext = uiVideoLocalState.value.enableNext
                        val enablePrevious = uiVideoLocalState.value.enablePrevious
                        val isAutoPLay = uiVideoLocalState.value.isAutoPlay

                        // These callback objects are created again on every recomposition of this
                        // branch, unlike the volume callback below.
                        val playPauseCallback = PlayPauseAction(
                            videoLocalViewModel = videoLocalViewModel,
                            context = context
                        )
                        val autoPlayCallback = AutoPlayToggleAction(
                            videoLocalViewModel = videoLocalViewModel,
                            uiVideoLocalState = uiVideoLocalState
                        )
                        // Gets the same navigation, usage-limit and limitCast dependencies as the
                        // CastVideoBlock used for the grid below.
                        val nextCallback = CastNextAction(
                            navController = navController,
                            limitUsageViewModel = limitUsageViewModel,
                            videoLocalViewModel = videoLocalViewModel,
                            context = context,
                            limitCast = limitCast
                        )

                        val previousCallback = PreviousMediaAction(
                            videoLocalViewModel = videoLocalViewModel,
                            context = context
                        )
                        // Rebuilt only when a different openVolumeControl state is passed.
                        val openVolumCallback = remember(openVolumeControl) {
                            OpenVolumeControlAction(openVolumeControl)
                        }

                        val seekCallback = SeekChangeCallback(
                            videoLocalViewModel = videoLocalViewModel
                        )

                        UIVideoCast(
                            contentUri = uri,
                            stateInfo = stateInfo,
                            positionMilli = seekCurrent,
                            durationMilli = seekDuration,
                            onPlay = playPauseCallback,
                            onAutoPlay = autoPlayCallback,
                            onNext = nextCallback,
                            onPrevious = previousCallback,
                            enablePrevious = enablePrevious,
                            enableNext = enableNext,
                            isAutoPlay = isAutoPLay,
                            onVolume = openVolumCallback,
                            onTrackChange = seekCallback
                        )

                    }

                    // Composed on every casting pass, even when there is no current video and the
                    // cast controls above are skipped.
                    NameInfoAlbum(
                        album = uiVideoLocalState.value.albumCurrent,
                        onClick = ShowAlbumListAction(videoLocalViewModel = videoLocalViewModel)
                    )

                    // Box with top-start alignment. The box uses the plain Modifier, not the fill and
                    // padding of the inner column.
                    Box(contentAlignment = Alignment.TopStart) {
                        // isShowAlbum picks the album list or the video grid, and only one of them
                        // is composed at a time.
                        if (isShowAlbum.value) {
                            UIVideoAlbum(
                                viewState = uiVideoLocalState,
                                videoLocalViewModel = videoLocalViewModel
                            )
                        } else {
                            // stateGrid is created and held by the caller, so the grid's scroll
                            // state lives outside this class and is reused when the grid is
                            // composed again.
                            UiVideoBottomCast(
                                videos = uiVideoLocalState.value.videos,
                                videoCurrent = uiVideoLocalState.value.videoCurrent,
                                onVideo = CastVideoBlock(
                                    limitCast = limitCast,
                                    navController = navController,
                                    limitUsageViewModel = limitUsageViewModel,
                                    videoLocalViewModel = videoLocalViewModel,
                                    context = context
                                ),
                                stateGrid = stateGrid
                            )
                        }
                    }
                }
            }
            // Called after either branch, so the 180dp ViewSpace always ends the outer column.
            ViewSpace(height = 180.dp)
        }
    }
}
