/*
 * Shows six channel shortcut buttons in two centered rows of three, and each button hands its
 * RemoteKey to the caller's onClick. Every cell is a Box of width width3 holding a
 * ButtonChannelVizio that fills it at aspect ratio ratioVizio3. The outer Box has a fixed height
 * built from width4, ratioVizio and paddingRemote. No state is kept here, and the caller's onClick
 * is the only route out.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.vizio.tab

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioVizio
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioVizio3
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight3Vizio
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight4Vizio
import co.garrebex.remote.universal.widget.screenWidth

/**
 * The same onClick is passed to all six buttons, so the caller can tell presses apart only by the
 * RemoteKey argument.
 */
@Composable
fun VizioTab3(onClick: (RemoteKey) -> Unit) {
    // width3 (the first value, one of three columns' width) sizes the buttons, and width4 (the
    // second value) only feeds the outer height.
    val width3 = getWidthHeight3Vizio(screenWidth).first
    val width4 = getWidthHeight4Vizio(screenWidth).second

    // The height is fixed from width4 and ratioVizio, not measured from the rows, so changing
    // width3 or ratioVizio3 leaves it unchanged. With padding 8, width4 80 and ratio 2, it is
    // 16 + (16 + 240 / 2) = 152.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(paddingRemote.dp * 2 + (paddingRemote.dp * 2 + (width4 + width4 + width4) / ratioVizio))
    ) {
        // The Box sets no content alignment, so the Column starts at its top-left corner.
        Column {
            // Arrangement.Center places the three fixed-width cells in the middle and splits any
            // width left over from fillMaxWidth equally between both sides.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Padding comes before width, so each cell takes width3 plus its padding while the
                // button gets exactly width3. With end padding on the first cell, both sides on
                // the middle and start on the last, padding 8 and width3 100 give a row of 108 +
                // 116 + 108 = 332.
                Box(modifier = Modifier.padding(end = paddingRemote.dp).width(width3)) {
                    // The button's height follows from aspectRatio as width3 / ratioVizio3, so a
                    // width3 of 100 with ratio 2 gives 50.
                    ButtonChannelVizio(
                        RemoteKey.KEY_VUDU,
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(ratioVizio3),
                        onClick
                    )
                }
                Box(modifier = Modifier.padding(horizontal = paddingRemote.dp).width(width3)) {
                    ButtonChannelVizio(
                        RemoteKey.KEY_NETFLIX,
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(ratioVizio3),
                        onClick
                    )
                }
                Box(modifier = Modifier.padding(start = paddingRemote.dp).width(width3)) {
                    ButtonChannelVizio(
                        RemoteKey.KEY_PRIME_VIDEO,
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(ratioVizio3),
                        onClick
                    )
                }
            }
            // Two paddingRemote of vertical space between the rows equal the gap between
            // neighbouring cells within a row.
            Spacer(modifier = Modifier.height(paddingRemote.dp + paddingRemote.dp))
            // This row repeats the first row's arrangement and cell widths, so each button lines
            // up under the one above it.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The first cell pads only its end, as in the row above, so neither row has
                // padding at its outer left edge.
                Box(modifier = Modifier.padding(end = paddingRemote.dp).width(width3)) {
                    ButtonChannelVizio(
                        RemoteKey.KEY_XUMO,
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(ratioVizio3),
                        onClick
                    )
                }
                Box(modifier = Modifier.padding(horizontal = paddingRemote.dp).width(width3)) {
                    ButtonChannelVizio(
                        RemoteKey.KEY_HULU,
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(ratioVizio3),
                        onClick
                    )
                }
                // The last cell pads only its start, which keeps the row centered with no extra
                // space on its right.
                Box(modifier = Modifier.padding(start = paddingRemote.dp).width(width3)) {
                    ButtonChannelVizio(
                        RemoteKey.KEY_IHEART_RADIO,
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(ratioVizio3),
                        onClick
                    )
                }
            }
        }
    }
}
