/*
 * Lays out twelve remote buttons in three rows of four, and every button passes its RemoteKey to
 * the caller's onClick. The top row uses ButtonColorLG for the four POINT keys, and the two lower
 * rows use ButtonSamsung. Every cell is a Box of fixed width holding a button that fills that
 * width and takes its height from ratioSamSung. Spacers separate the rows, and marginRemote insets
 * each row on both sides.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.sony.compose.tab

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.ui.screen.remote.view.marginRemote
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.lg.compose.ButtonColorLG
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight4SamSung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioSamSung
import co.garrebex.remote.universal.widget.screenWidth

/**
 * Emits three Rows and two Spacers with no container of its own, so the Spacer heights only
 * separate the rows when the calling parent stacks its children vertically.
 */
@Composable
fun SonyTab3(onClick: (RemoteKey) -> Unit) {
    // Only the first value of the returned pair is used. It sets every button's width, so all
    // twelve columns line up across rows.
    val sizeWidth = getWidthHeight4SamSung(screenWidth).first
    // The horizontal margin is outside the cells, so a full row takes 4 * sizeWidth + 6 *
    // paddingRemote + 2 * marginRemote of width.
    Row(
        modifier = Modifier
            .padding(horizontal = marginRemote.dp)
    ) {
        // Padding comes before width in the chain, so it sits outside the fixed width and adds to
        // the cell's size. The first cell pads only its end, the two middle cells pad both sides,
        // and the last cell pads only its start, which makes every gap between neighbours 2 *
        // paddingRemote and keeps the outer edges flush with the margin.
        Box(
            modifier = Modifier
                .padding(
                    end = paddingRemote.dp,
                )
                .width(sizeWidth)
        ) {
            // fillMaxWidth matches the Box width, and aspectRatio then sets height to width
            // divided by ratioSamSung; with a width of 80 dp and a ratio of 1.25, the button is 64
            // dp tall.
            ButtonColorLG(
                RemoteKey.POINT_1_LG, modifier = Modifier
                    .fillMaxWidth(1f)
                    .aspectRatio(ratioSamSung),
                onClick = onClick,
            )
        }
        // This cell and the next pad both sides, and each contributes paddingRemote to the gap on
        // either side.
        Box(
            modifier = Modifier
                .padding(
                    horizontal = paddingRemote.dp,
                )
                .width(sizeWidth)
        ) {
            ButtonColorLG(
                RemoteKey.POINT_2_LG, modifier = Modifier
                    .fillMaxWidth(1f)
                    .aspectRatio(ratioSamSung),
                onClick = onClick,
            )
        }
        Box(
            modifier = Modifier
                .padding(
                    horizontal = paddingRemote.dp,
                )
                .width(sizeWidth)
        ) {
            ButtonColorLG(
                RemoteKey.POINT_3_LG, modifier = Modifier
                    .fillMaxWidth(1f)
                    .aspectRatio(ratioSamSung),
                onClick = onClick,
            )
        }
        Box(
            modifier = Modifier
                .padding(
                    start = paddingRemote.dp,
                )
                .width(sizeWidth)
        ) {
            ButtonColorLG(
                RemoteKey.POINT_4_LG, modifier = Modifier
                    .fillMaxWidth(1f)
                    .aspectRatio(ratioSamSung),
                onClick = onClick,
            )
        }
    }
    // The height is twice paddingRemote, the same as the gap between columns, so the vertical and
    // horizontal spacing between buttons match.
    Spacer(modifier = Modifier.height((paddingRemote * 2).dp))
    // This row repeats the first row's padding pattern, so its cells sit directly under the POINT
    // buttons even though a different button composable draws them.
    Row(
        modifier = Modifier
            .padding(horizontal = marginRemote.dp)
    ) {
        Box(
            modifier = Modifier
                .padding(
                    end = paddingRemote.dp,
                )
                .width(sizeWidth)
        ) {
            // ButtonSamsung takes the same modifier chain as the top row, so its height also
            // follows from sizeWidth and ratioSamSung.
            ButtonSamsung(
                RemoteKey.INPUT, modifier = Modifier
                    .fillMaxWidth(1f)
                    .aspectRatio(ratioSamSung),
                onClick = onClick,
            )
        }
        Box(
            modifier = Modifier
                .padding(
                    horizontal = paddingRemote.dp,
                )
                .width(sizeWidth)
        ) {
            ButtonSamsung(
                RemoteKey.SMART, modifier = Modifier
                    .fillMaxWidth(1f)
                    .aspectRatio(ratioSamSung),
                onClick = onClick,
            )
        }
        Box(
            modifier = Modifier
                .padding(
                    horizontal = paddingRemote.dp,
                )
                .width(sizeWidth)
        ) {
            ButtonSamsung(
                RemoteKey.APP, modifier = Modifier
                    .fillMaxWidth(1f)
                    .aspectRatio(ratioSamSung),
                onClick = onClick,
            )
        }
        Box(
            modifier = Modifier
                .padding(
                    start = paddingRemote.dp,
                )
                .width(sizeWidth)
        ) {
            ButtonSamsung(
                RemoteKey.SETTING, modifier = Modifier
                    .fillMaxWidth(1f)
                    .aspectRatio(ratioSamSung),
                onClick = onClick,
            )
        }
    }
    // The same spacing as above separates the second and third rows.
    Spacer(modifier = Modifier.height((paddingRemote * 2).dp))
    // The third row has the same layout as the second, and only the keys differ.
    Row(
        modifier = Modifier
            .padding(horizontal = marginRemote.dp)
    ) {
        Box(
            modifier = Modifier
                .padding(
                    end = paddingRemote.dp,
                )
                .width(sizeWidth)
        ) {
            ButtonSamsung(
                RemoteKey.INFO, modifier = Modifier
                    .fillMaxWidth(1f)
                    .aspectRatio(ratioSamSung),
                onClick = onClick,
            )
        }
        Box(
            modifier = Modifier
                .padding(
                    horizontal = paddingRemote.dp,
                )
                .width(sizeWidth)
        ) {
            ButtonSamsung(
                RemoteKey.D3, modifier = Modifier
                    .fillMaxWidth(1f)
                    .aspectRatio(ratioSamSung),
                onClick = onClick,
            )
        }
        Box(
            modifier = Modifier
                .padding(
                    horizontal = paddingRemote.dp,
                )
                .width(sizeWidth)
        ) {
            ButtonSamsung(
                RemoteKey.GUIDE, modifier = Modifier
                    .fillMaxWidth(1f)
                    .aspectRatio(ratioSamSung),
                onClick = onClick,
            )
        }
        // This is the last cell, with only start padding so its right edge lines up with the row's
        // margin.
        Box(
            modifier = Modifier
                .padding(
                    start = paddingRemote.dp,
                )
                .width(sizeWidth)
        ) {
            ButtonSamsung(
                RemoteKey.WEB, modifier = Modifier
                    .fillMaxWidth(1f)
                    .aspectRatio(ratioSamSung),
                onClick = onClick,
            )
        }
    }
}
