/*
 * Lays out a three-row keypad of twelve remote buttons: digits 1 to 9 and 0, then the channel-list
 * and live keys. Every button reports its RemoteKey through the one onClick callback the caller
 * supplies. Each row is inset by marginRemote and holds four cells whose width comes from
 * getWidthHeight4SamSung(screenWidth).first. Rows are separated by spacers, and the Rows and
 * Spacers are emitted straight into the caller's layout, so the caller decides how they stack.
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
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonTextSamsung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioSamSung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight4SamSung
import co.garrebex.remote.universal.widget.screenWidth

/**
 * Holds no state of its own, so the cell width is recomputed from screenWidth on each composition
 * and onClick is passed unchanged to all twelve buttons.
 */
@Composable
fun SonyTab2(onClick: (RemoteKey) -> Unit) {
    // Width of one cell in a row of four buttons
    val widthHeight4Sharp = getWidthHeight4SamSung(screenWidth).first
    // First row, keys 1 to 4. Worked width: with margin 16, padding 4 and cell 70, the row spans
    // 2×16 + 4×70 + 6×4 = 336 dp.
    Row(
        modifier = Modifier
            .padding(horizontal = marginRemote.dp)
    ) {
        // The left edge cell pads only its end side, so nothing but marginRemote separates it from
        // the row's outer edge.
        Box(
            modifier = Modifier
                .padding(end = paddingRemote.dp)
                .width(widthHeight4Sharp)
        ) {
            // fillMaxWidth takes the Box's fixed cell width, and aspectRatio(ratioSamSung) derives
            // the height from that width, so every button in the grid has the same size.
            ButtonTextSamsung(
                RemoteKey.KEY_1,
                Modifier.fillMaxWidth().aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
        // Middle cells pad both sides and edge cells pad only the inner side, so each gap between
        // neighbours is 2 × paddingRemote.dp. Only the row margin sits at the outer edges. A row
        // spans 2 × margin + 4 × cell width + 6 × padding.
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthHeight4Sharp)
        ) {
            ButtonTextSamsung(
                RemoteKey.KEY_2,
                Modifier.fillMaxWidth().aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthHeight4Sharp)
        ) {
            ButtonTextSamsung(
                RemoteKey.KEY_3,
                Modifier.fillMaxWidth().aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
        // The right edge cell mirrors the left one by padding only its start side.
        Box(
            modifier = Modifier
                .padding(start = paddingRemote.dp)
                .width(widthHeight4Sharp)
        ) {
            ButtonTextSamsung(
                RemoteKey.KEY_4,
                Modifier.fillMaxWidth().aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
    }
    // Matches the horizontal gap of 2 × paddingRemote between neighbours, so spacing is even both
    // ways: a padding of 4 gives 8 dp gaps across and down.
    Spacer(modifier = Modifier.height(paddingRemote.dp * 2))
    // Second row, keys 5 to 8, with the same end, horizontal, horizontal and start padding pattern
    // as the first row.
    Row(
        modifier = Modifier
            .padding(horizontal = marginRemote.dp)
    ) {
        Box(
            modifier = Modifier
                .padding(end = paddingRemote.dp)
                .width(widthHeight4Sharp)
        ) {
            ButtonTextSamsung(
                RemoteKey.KEY_5,
                Modifier.fillMaxWidth().aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthHeight4Sharp)
        ) {
            ButtonTextSamsung(
                RemoteKey.KEY_6,
                Modifier.fillMaxWidth().aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthHeight4Sharp)
        ) {
            ButtonTextSamsung(
                RemoteKey.KEY_7,
                Modifier.fillMaxWidth().aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
        Box(
            modifier = Modifier
                .padding(start = paddingRemote.dp)
                .width(widthHeight4Sharp)
        ) {
            ButtonTextSamsung(
                RemoteKey.KEY_8,
                Modifier.fillMaxWidth().aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
    }
    Spacer(modifier = Modifier.height(paddingRemote.dp * 2))
    // Third row: 9 and 0 fill the first two cells, and the last two cells hold non-digit keys.
    Row(
        modifier = Modifier
            .padding(horizontal = marginRemote.dp)
    ) {
        Box(
            modifier = Modifier
                .padding(end = paddingRemote.dp)
                .width(widthHeight4Sharp)
        ) {
            ButtonTextSamsung(
                RemoteKey.KEY_9,
                Modifier.fillMaxWidth().aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
        // Key 0 sits in the second column, directly below 6 and 2.
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthHeight4Sharp)
        ) {
            ButtonTextSamsung(
                RemoteKey.KEY_0,
                Modifier.fillMaxWidth().aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthHeight4Sharp)
        ) {
            // CH_LIST and LIVE use ButtonSamsung rather than ButtonTextSamsung, with onClick
            // passed positionally, but they receive the same callback and the same cell sizing as
            // the digit keys.
            ButtonSamsung(
                RemoteKey.CH_LIST,
                Modifier.fillMaxWidth().aspectRatio(ratioSamSung),
                onClick
            )
        }
        // The closing edge cell pads only its start side, which keeps this row's width equal to
        // the rows above.
        Box(
            modifier = Modifier
                .padding(start = paddingRemote.dp)
                .width(widthHeight4Sharp)
        ) {
            ButtonSamsung(
                RemoteKey.LIVE,
                Modifier.fillMaxWidth().aspectRatio(ratioSamSung),
                onClick
            )
        }
    }
}
