/*
 * Builds the playback control rows for local media casting, one for audio and one for images, as
 * Compose UI. Each row splits its width into equal slots by giving every child a weight of 1, and
 * each tap is passed through clickableSingle to a lambda from the caller. The enable flags both
 * block the click and grey the icon with Color999. Both rows draw play or pause through ButtonPlay
 * when a Community.StateInfo is present, and a fixed play icon otherwise. The image row also reads
 * the view state of an ActionMediaViewModel to decide whether a volume slot appears.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.ReplayAudio
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorB9A
import co.garrebex.remote.universal.ui.theme.Color5FF
import co.garrebex.remote.universal.ui.theme.Color999
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle

/**
 * Shows pause only when isPlaying is true and isFinish is not true, so a finished item shows play
 * even if it is still flagged as playing. For example, isPlaying=true with isFinish=null gives
 * pause, and isPlaying=true with isFinish=true gives play. It is a RowScope extension so that it
 * can use weight and fill one equal slot like its siblings.
 */
@Composable
fun RowScope.ButtonPlay(stateInfo: Community.StateInfo?, onPlay: () -> Unit) {
    Icon(
        painter = painterResource(
            id = if (stateInfo?.isFinish != true && stateInfo?.isPlaying == true)
                R.drawable.ic_pause
            else R.drawable.ic_play_audio
        ),
        contentDescription = "ic_play_audio",
        modifier = Modifier
            .size(24.dp)
            .weight(1F, true)
            .clickableSingle {
                onPlay()
            },
        tint = ColorWhite,
    )
}

@Composable
fun UIActionAudioCast(
    modifier: Modifier = Modifier,
    onShuffle: () -> Unit,
    onPrevious: () -> Unit,
    onPlay: () -> Unit,
    onNext: () -> Unit,
    onRotate: () -> Unit,
    replayAudio: ReplayAudio,
    enablePrevious: Boolean,
    enableNext: Boolean,
    isShuffle: Boolean,
    stateInfo: Community.StateInfo?
) {
    // Holds five equal slots in order: shuffle, previous, play, next and replay.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 8.dp)
    ) {
        // The shuffle button has no enable flag, so it can always be tapped. It turns Color5FF
        // while isShuffle is true.
        Icon(
            painter = painterResource(id = R.drawable.ic_shuffle),
            contentDescription = "ic_shuffle",
            modifier = Modifier
                .size(24.dp)
                .weight(1F, true)
                .clickableSingle {
                    onShuffle()
                },
            tint = if (isShuffle) Color5FF else ColorWhite,
        )
        // When enablePrevious is false, clickableSingle ignores taps and the icon is tinted
        // Color999, so the two states always change together.
        Icon(
            painter = painterResource(id = R.drawable.ic_previous),
            contentDescription = "ic_previous",
            modifier = Modifier
                .size(24.dp)
                .weight(1F, true)
                .clickableSingle(enabled = enablePrevious) {
                    onPrevious()
                },
            tint = if (enablePrevious) ColorWhite else Color999,
        )
        // With no state the play icon is static, but tapping it still calls onPlay.
        if (stateInfo != null) {
            ButtonPlay(stateInfo, onPlay)
        } else {
            Icon(
                painter = painterResource(id = R.drawable.ic_play_audio),
                contentDescription = "ic_play_audio",
                modifier = Modifier
                    .size(24.dp)
                    .weight(1F, true)
                    .clickableSingle {
                        onPlay()
                    },
                tint = ColorWhite,
            )
        }
        Icon(
            painter = painterResource(id = R.drawable.ic_next),
            contentDescription = "ic_next",
            modifier = Modifier
                .size(24.dp)
                .weight(1F, true)
                .clickableSingle(enabled = enableNext) {
                    onNext()
                },
            tint = if (enableNext) ColorWhite else Color999,
        )
        // The outer Box takes the weighted slot. The inner 24dp Box gives the badge a corner to
        // align to on the icon itself, not on the wider slot.
        Box(
            modifier = Modifier
                .size(24.dp)
                .weight(1F, true),
        ) {
            Box(modifier = Modifier
                .size(24.dp)
                .align(Alignment.Center)) {
                // The icon turns Color5FF for every mode except NONE, so ONE_SHOT is highlighted
                // even though it gets no badge.
                Icon(
                    painter = painterResource(id = R.drawable.ic_rotate),
                    contentDescription = "ic_rotate",
                    modifier = Modifier
                        .size(24.dp)
                        .clickableSingle {
                            onRotate()
                        },
                    tint = if (replayAudio == ReplayAudio.NONE) ColorWhite else Color5FF,
                )
                val typography = AppTextStyle.typography

                // Badge shown on the replay icon for modes other than NONE and ONE_SHOT
                val text = if (replayAudio == ReplayAudio.NONE || replayAudio == ReplayAudio.ONE_SHOT)
                    ""
                else
                    "1"

                // A blank text, from NONE or ONE_SHOT, skips the badge entirely. Any other mode
                // draws "1" at the top-end corner of the icon.
                if (text.isNotBlank()) {
                    Text(
                        text = text,
                        modifier = Modifier.align(Alignment.TopEnd),
                        style = typography.caption.copy(
                            color = ColorWhite,
                            fontSize = 12.sp
                        )
                    )
                }
            }
        }
    }
}

/**
 * The view model defaults to hiltViewModel(), so callers usually pass none. Only its volumeInfo is
 * read here.
 */
@Composable
fun UIActionImageCast(
    onAutoPlay: () -> Unit,
    onPrevious: () -> Unit,
    onPlay: () -> Unit,
    onNext: () -> Unit,
    enablePrevious: Boolean,
    enableNext: Boolean,
    enableAutoPlay: Boolean,
    isAutoPlay: Boolean,
    stateInfo: Community.StateInfo?,
    onVolume: (() -> Unit)? = null,
    actionMediaViewModel: ActionMediaViewModel = hiltViewModel(),
) {
    // The state is collected only while the lifecycle is at least STARTED. A change in volumeInfo
    // recomposes the row and can show or hide the volume slot.
    val state by actionMediaViewModel.viewState.collectAsStateWithLifecycle()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 8.dp)
    ) {
        // When enableAutoPlay is false, the column keeps its weight but draws nothing and ignores
        // taps. The empty slot stays in place, so the other buttons do not shift.
        Column(
            modifier = Modifier
                .weight(1F, true)
                .clickableSingle(enabled = enableAutoPlay) {
                    onAutoPlay()
                },
            horizontalAlignment = Alignment.CenterHorizontally,
            content = {
                if (enableAutoPlay) {
                    // The icon swaps between the on and off drawables by isAutoPlay, while the
                    // tint stays white.
                    Icon(
                        painter = painterResource(
                            id = if (isAutoPlay)
                                R.drawable.ic_auto_on
                            else R.drawable.ic_auto_off
                        ),
                        contentDescription = "auto_play",
                        modifier = Modifier.size(24.dp),
                        tint = ColorWhite
                    )
                    // The label is held to one line so that a long translation cannot make this
                    // column taller than the other icons.
                    Text(
                        text = stringResource(id = R.string.lb_auto_play),
                        maxLines = 1,
                        style = AppTextStyle.typography.caption.copy(
                            color = ColorB9A,
                            fontSize = 10.sp
                        )
                    )
                }
            }
        )
        // As in the audio row, enablePrevious gates the click and the grey tint together.
        Icon(
            painter = painterResource(id = R.drawable.ic_previous),
            contentDescription = "ic_previous",
            modifier = Modifier
                .size(24.dp)
                .weight(1F, true)
                .clickableSingle(enabled = enablePrevious) {
                    onPrevious()
                },
            tint = if (enablePrevious) ColorWhite else Color999,
        )
        // The image row shares the same play and pause logic as the audio row. That keeps one rule
        // for when pause is shown.
        if (stateInfo != null) {
            ButtonPlay(stateInfo, onPlay)
        } else {
            Icon(
                painter = painterResource(id = R.drawable.ic_play_audio),
                contentDescription = "ic_play_audio",
                modifier = Modifier
                    .size(24.dp)
                    .weight(1F, true)
                    .clickableSingle {
                        onPlay()
                    },
                tint = ColorWhite,
            )
        }

        // When enableNext is false, taps are ignored and the icon is tinted Color999.
        Icon(
            painter = painterResource(id = R.drawable.ic_next),
            contentDescription = "ic_next",
            modifier = Modifier
                .size(24.dp)
                .weight(1F, true)
                .clickableSingle(enabled = enableNext) {
                    onNext()
                },
            tint = if (enableNext) ColorWhite else Color999,
        )

        // The volume button needs both volume info from the view model and an onVolume callback.
        // If either is missing, a Spacer of the same size and weight fills the slot, so the row
        // keeps five equal columns.
        if (state.volumeInfo != null && onVolume != null) {
            Icon(
                painter = painterResource(id = R.drawable.ic_volume),
                contentDescription = "ic_volume",
                modifier = Modifier
                    .size(24.dp)
                    .weight(1F, true)
                    .clickableSingle {
                        onVolume()
                    },
                tint = ColorWhite,
            )
        } else {
            // The Spacer reserves the slot with no click handler, so it cannot be tapped.
            Spacer(
                modifier = Modifier
                    .size(24.dp)
                    .weight(1F, true)
            )
        }
    }
}
