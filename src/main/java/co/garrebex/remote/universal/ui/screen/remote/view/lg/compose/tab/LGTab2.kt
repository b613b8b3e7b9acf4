/*
 * Lays out a three-row keypad for the LG remote tab. Digits 1 to 8 fill the first two rows, and
 * the third row holds 9, 0, the channel list key and the live key. Every cell is a fixed-width box
 * computed once from the screen width, and each button derives its height from that width through
 * ratioSamSung. All twelve buttons pass their own RemoteKey to the single onClick callback, so the
 * caller decides what each press sends. Spacers separate the rows and match the horizontal gap
 * between cells.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.lg.compose.tab

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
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
 * Emits three Rows and two Spacers straight into the caller's layout with no wrapping container,
 * so they stack vertically only when the caller places this inside a Column or a similar vertical
 * parent.
 */
@Composable
fun LGTab2(onClick: (RemoteKey) -> Unit) {
    // Width of each button cell, taken from the Samsung layout sizing
    val size = getWidthHeight4SamSung(screenWidth).first
    // Because padding comes before width in each chain, each box takes up size plus its padding,
    // so a row is 4 × size + 6 × paddingRemote.dp wide inside the margins. For example, with size
    // 70dp and paddingRemote 5, the cells span 280 + 30 = 310dp.
    Row(
        modifier = Modifier.padding(horizontal = marginRemote.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        // The first cell pads only its end and the last only its start, while the middle cells pad
        // both sides. Every gap between neighbours is therefore twice paddingRemote.dp, and the
        // outer cells sit flush with the row margin.
        Box(
            modifier = Modifier
                .padding(end = paddingRemote.dp)
                .width(size)
        ) {
            // fillMaxWidth takes the box's fixed size, and aspectRatio then sets the height to
            // that width divided by ratioSamSung, so a ratio of 1 gives square keys. The digits
            // use the text variant, while CH_LIST and LIVE below use ButtonSamsung.
            ButtonTextSamsung(
                remoteKey = RemoteKey.KEY_1,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(size)
        ) {
            ButtonTextSamsung(
                remoteKey = RemoteKey.KEY_2,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(size)
        ) {
            ButtonTextSamsung(
                remoteKey = RemoteKey.KEY_3,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        // The last cell pads only its start, so its right edge lines up with the row margin,
        // mirroring the first cell.
        Box(
            modifier = Modifier
                .padding(start = paddingRemote.dp)
                .width(size)
        ) {
            ButtonTextSamsung(
                remoteKey = RemoteKey.KEY_4,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
    }
    // A vertical gap of twice paddingRemote.dp equals the horizontal gap between neighbouring
    // cells, which keeps the grid spacing even in both directions.
    Spacer(Modifier.height(paddingRemote.dp * 2))

    // The second row repeats the first row's margin and padding pattern, so its columns line up
    // exactly with those above.
    Row(
        modifier = Modifier.padding(horizontal = marginRemote.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .padding(end = paddingRemote.dp)
                .width(size)
        ) {
            ButtonTextSamsung(
                remoteKey = RemoteKey.KEY_5,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(size)
        ) {
            ButtonTextSamsung(
                remoteKey = RemoteKey.KEY_6,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(size)
        ) {
            ButtonTextSamsung(
                remoteKey = RemoteKey.KEY_7,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(start = paddingRemote.dp)
                .width(size)
        ) {
            ButtonTextSamsung(
                remoteKey = RemoteKey.KEY_8,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
    }

    // The same row gap as above, placed before the final row.
    Spacer(Modifier.height(paddingRemote.dp * 2))
    // The third row mixes digits with action keys, but the column widths stay identical, so
    // CH_LIST and LIVE sit under KEY_7 and KEY_8.
    Row(
        modifier = Modifier.padding(horizontal = marginRemote.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .padding(end = paddingRemote.dp)
                .width(size)
        ) {
            ButtonTextSamsung(
                remoteKey = RemoteKey.KEY_9,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(size)
        ) {
            ButtonTextSamsung(
                remoteKey = RemoteKey.KEY_0,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(size)
        ) {
            // Uses ButtonSamsung instead of the text variant but receives the same modifier chain,
            // so it is sized exactly like the digit keys.
            ButtonSamsung(
                remoteKey = RemoteKey.CH_LIST,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(start = paddingRemote.dp)
                .width(size)
        ) {
            // Pressing this sends RemoteKey.LIVE to the same onClick as every other key, so the
            // handler must tell keys apart by their value.
            ButtonSamsung(
                remoteKey = RemoteKey.LIVE,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
    }
}
