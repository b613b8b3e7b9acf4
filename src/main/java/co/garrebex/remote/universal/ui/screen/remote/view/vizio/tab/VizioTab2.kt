/*
 * Draws one keypad page of a Vizio remote as three rows of four equal-width buttons, with a
 * vertical gap between the rows. The cells hold the digits 1 to 9 and 0, plus a picture key and a
 * minus key. Each button sends its RemoteKey to the caller's onClick, so this composable keeps no
 * state beyond the remembered size. The button size is worked out once from the screen width.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.vizio.tab

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.ui.screen.remote.view.marginRemote
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ButtonRoku
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonTextSamsung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight4Vizio
import co.garrebex.remote.universal.widget.screenWidth

@Composable
fun VizioTab2(onClick: (RemoteKey) -> Unit) {
    // The width is copied into a local so that the remember block below reads a plain value.
    val screenWidth = screenWidth
    // Because remember has no keys, this pair is computed on first composition only and is not
    // recomputed if screenWidth later changes while this composable stays in the tree.
    val widthHeight = remember {
        getWidthHeight4Vizio(screenWidth)
    }
    // Every button box uses the first value of the pair as its width.
    val buttonWidth = remember { widthHeight.first }

    // This horizontal margin surrounds the whole keypad, so the rows start marginRemote dp in from
    // each side.
    Column(modifier = Modifier.padding(horizontal = marginRemote.dp)) {
        Row(modifier = Modifier.fillMaxWidth()) {
            // The inner Row has no size modifier, so it is as wide as its four boxes and sits at
            // the start of the full-width outer Row.
            Row(
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The first box pads only its end, the middle two pad both sides and the last pads
                // only its start, so neighbouring buttons are 2 × paddingRemote apart and there is
                // no padding at the outer edges. Padding comes before width in the chain, so it
                // adds to buttonWidth. With buttonWidth 70 dp and paddingRemote 4, a row is 4 × 70
                // + 6 × 4 = 304 dp wide.
                Box(
                    modifier = Modifier
                        .padding(end = paddingRemote.dp)
                        .width(buttonWidth)
                ) {
                    ButtonTextSamsung(RemoteKey.KEY_1, onClick = onClick)
                }
                Box(
                    modifier = Modifier.padding(horizontal = paddingRemote.dp).width(buttonWidth)
                ) {
                    ButtonTextSamsung(RemoteKey.KEY_2, onClick = onClick)
                }
                Box(
                    modifier = Modifier.padding(horizontal = paddingRemote.dp).width(buttonWidth)
                ) {
                    ButtonTextSamsung(RemoteKey.KEY_3, onClick = onClick)
                }
                Box(
                    modifier = Modifier.padding(start = paddingRemote.dp).width(buttonWidth)
                ) {
                    // The fourth column of the first row holds the picture key, which uses the
                    // Vizio text button rather than the digit button.
                    ButtonTextVizio(RemoteKey.KEY_PIC, onClick = onClick)
                }
            }
        }

        // The gap between rows is twice paddingRemote, the same as the horizontal gap between
        // buttons, so the grid spacing is even.
        Spacer(modifier = Modifier.height((paddingRemote + paddingRemote).dp))

        Row(modifier = Modifier.fillMaxWidth()) {
            Row(
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.padding(end = paddingRemote.dp).width(buttonWidth)
                ) {
                    ButtonTextSamsung(RemoteKey.KEY_4, onClick = onClick)
                }
                Box(
                    modifier = Modifier.padding(horizontal = paddingRemote.dp).width(buttonWidth)
                ) {
                    ButtonTextSamsung(RemoteKey.KEY_5, onClick = onClick)
                }
                Box(
                    modifier = Modifier.padding(horizontal = paddingRemote.dp).width(buttonWidth)
                ) {
                    ButtonTextSamsung(RemoteKey.KEY_6, onClick = onClick)
                }
                Box(
                    modifier = Modifier.padding(start = paddingRemote.dp).width(buttonWidth)
                ) {
                    // The minus key fills the fourth column of the second row and is drawn with
                    // the Roku button composable.
                    ButtonRoku(
                        RemoteKey.KEY_MINUS,
                        onClick = onClick
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height((paddingRemote + paddingRemote).dp))

        Row(modifier = Modifier.fillMaxWidth()) {
            Row(
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.padding(end = paddingRemote.dp).width(buttonWidth)
                ) {
                    ButtonTextSamsung(RemoteKey.KEY_7, onClick = onClick)
                }
                Box(
                    modifier = Modifier.padding(horizontal = paddingRemote.dp).width(buttonWidth)
                ) {
                    ButtonTextSamsung(RemoteKey.KEY_8, onClick = onClick)
                }
                Box(
                    modifier = Modifier.padding(horizontal = paddingRemote.dp).width(buttonWidth)
                ) {
                    ButtonTextSamsung(RemoteKey.KEY_9, onClick = onClick)
                }
                Box(
                    modifier = Modifier.padding(start = paddingRemote.dp).width(buttonWidth)
                ) {
                    // Zero takes the fourth column of the last row, which fills all twelve cells
                    // of the grid.
                    ButtonTextSamsung(RemoteKey.KEY_0, onClick = onClick)
                }
            }
        }
    }
}
