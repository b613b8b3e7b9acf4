/*
 * Builds the cast-video screen body inside the scaffold padding: a playback control panel on top
 * and, below it, a rounded sheet listing the videos in a three-column grid. Every shown value
 * comes from the CastVideoState in viewState. Each user action is wrapped in a small action object
 * that forwards to CastVideoViewModel. The next-media action and the grid content also receive the
 * limitCast flag, the nav controller and LimitUsageViewModel.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color080
import co.garrebex.remote.universal.ui.theme.ColorC1D
import co.garrebex.remote.universal.ui.theme.ColorWhite

class CastVideoPaddingContent(
    private val viewState: State<CastVideoState>,
    private val openVolumeControl: MutableState<Boolean>,
    private val videoOnlineViewModel: CastVideoViewModel,
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // Only the top inset from padding is applied, followed by a fixed 20.dp gap; the bottom
        // and side insets are not used here.
        Column(
            modifier = Modifier
                .padding(top = padding.calculateTopPadding())
                .fillMaxSize()
                .padding(top = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Reading viewState.value during composition subscribes this block, so any change to
            // CastVideoState recomposes the panel.
            val mediaCurrent = viewState.value.mediaCurrent
            val imageUrl = mediaCurrent?.videoInfo?.thumbnail
            val mediaStateInfo = viewState.value.mediaStateInfo
            // With no seeking info the position starts at 0.
            val position =  viewState.value.mediaSeekingInfo?.position ?: 0L
            // Duration is multiplied by 1000 before being passed as durationMilli, so a duration
            // of 125 becomes 125000; a missing media item or duration gives 0.
            val duration = (viewState.value.mediaCurrent?.videoInfo?.duration?.toLong() ?: 0L) * 1000
            val enablePrevious = viewState.value.enablePrevious
            val enableNext = viewState.value.enableNext
            val isAutoPlay = viewState.value.isAutoPlay
            // Video control UI
            UIVideoCast(
                urlThumbnail = imageUrl,
                stateInfo = mediaStateInfo,
                positionMilli = position,
                durationMilli = duration,
                onPrevious = PreviousMediaAction(videoOnlineViewModel),
                onAutoPlay = AutoPlayToggleAction(videoOnlineViewModel, viewState),
                onNext = CastNextMediaAction(
                    limitCast,
                    navController,
                    limitUsageViewModel,
                    videoOnlineViewModel
                ),
                onPlay = PauseVideoAction(videoOnlineViewModel),
                enablePrevious = enablePrevious,
                enableNext = enableNext,
                isAutoPlay = isAutoPlay,
                onVolume = remember(openVolumeControl) {
                    OpenVolumeControlAction(openVolumeControl)
                },
                onTrackChange = ChangeSeekCallback(videoOnlineViewModel)
            )
            // The lower sheet fills the remaining space and has rounded top corners only, so it
            // sits under the control panel.
            Column(
                Modifier
                    .background(
                        ColorC1D,
                        RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
                    )
                    .fillMaxSize()
                    .padding(all = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A 32 by 4 dp rounded bar drawn at the top of the sheet.
                Spacer(
                    modifier = Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(
                            color = Color080,
                            shape = RoundedCornerShape(16.dp)
                        )
                )
                Text(
                    text = stringResource(id = R.string.slideshow),
                    modifier = Modifier.padding(vertical = 12.dp),
                    style = AppTextStyle.typography.subtitle1.copy(
                        color = ColorWhite,
                        fontSize = 16.sp
                    )
                )
                // The grid is emitted only when listVideo has items; otherwise the sheet shows
                // just the bar and the title.
                if (viewState.value.listVideo.isNotEmpty()) {
                    // The grid content comes from CastMediaListContent, which receives the same
                    // limit, navigation and view-model dependencies as the next action.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        content = CastMediaListContent(
                            viewState,
                            limitCast,
                            navController,
                            limitUsageViewModel,
                            videoOnlineViewModel
                        )
                    )
                }
            }
        }
    }
}
