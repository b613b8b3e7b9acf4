/*
 * Lays out the first tab of the Vizio remote as two stacked rows of four equal-width slots, each
 * slot sized from the first value that getWidthHeight4Vizio returns for screenWidth. VizioTab1
 * draws the top row (mute, menu, input, reload) and then calls ViewBottomTab1, which places volume
 * and channel controls around two columns of text buttons. Both rows pad their slots the same way,
 * so their columns line up under the shared horizontal margin. Apart from remembered sizes no
 * state is held, and every button hands its RemoteKey to the one onClick passed in.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.times
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.marginRemote
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ButtonRoku
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsungVol
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsungCH
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight4Vizio
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioVizio
import co.garrebex.remote.universal.widget.screenWidth

@Composable
private fun ViewBottomTab1(onClick: (RemoteKey) -> Unit) {
    val width = screenWidth
    // Only the first element is used here, and it becomes the width of every slot in the row
    // below.
    val (height, _) = getWidthHeight4Vizio(width)
    // remember has no key, so the value from the first composition is kept even if screenWidth
    // later changes while this composable stays in the composition.
    val btnHeight = remember { height }

    val d = LocalDensity.current
    val ratio = ratioVizio
    val padding = paddingRemote.dp
    val btnHeight2 = 2 * btnHeight
    // The tall side controls span two slot heights; dividing by ratio turns that height into a
    // width, and two paddings are added. With btnHeight 60dp, ratio 1.5 and padding 4dp: 120dp /
    // 1.5 = 80dp, plus 8dp gives 88dp.
    val btnWidth2 = (btnHeight2 / ratio) + padding * 2

    Column(
        modifier = Modifier
    ) {
        // Each slot is btnHeight wide; the outer two carry one padding and the inner two carry
        // padding on both sides, so the row needs 4 × btnHeight + 6 × padding.
        Row(
            modifier = Modifier.fillMaxWidth(1f)
        ) {
            // Volume button
            Box(
                modifier = Modifier
                    .padding(end = padding)
                    .width(btnHeight)
            ) {
                // Receives both btnHeight and btnWidth2, while its enclosing Box limits its width
                // to btnHeight.
                ButtonSamsungVol(btnHeight, btnWidth2, onClick)
            }

            // Two button center
            Box(
                modifier = Modifier
                    .padding(horizontal = padding)
                    .width(btnHeight)
            ) {
                // Centers the two stacked text buttons inside the slot.
                Column(
                    modifier = Modifier.fillMaxWidth(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier.fillMaxWidth(1f)
                    ) {
                        ButtonTextVizio(
                            remoteKey = RemoteKey.KEY_EXIT,
                            onClick = onClick
                        )
                    }

                    // The gap is twice the padding, the same gap VizioTab1 leaves between its top
                    // row and this row.
                    Spacer(modifier = Modifier.height(padding * 2))

                    Box(
                        modifier = Modifier.fillMaxWidth(1f)
                    ) {
                        ButtonTextVizio(
                            remoteKey = RemoteKey.KEY_WATCH_FREE,
                            onClick = onClick
                        )
                    }
                }
            }

            // Second center slot, shaped like the first, holding info above closed captions.
            Box(
                modifier = Modifier
                    .padding(horizontal = padding)
                    .width(btnHeight)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier.fillMaxWidth(1f)
                    ) {
                        ButtonTextVizio(
                            remoteKey = RemoteKey.KEY_INFO,
                            onClick = onClick
                        )
                    }

                    Spacer(modifier = Modifier.height(padding * 2))

                    Box(
                        modifier = Modifier.fillMaxWidth(1f)
                    ) {
                        ButtonTextVizio(
                            remoteKey = RemoteKey.KEY_CC,
                            onClick = onClick
                        )
                    }
                }
            }

            // Channel button
            Box(
                modifier = Modifier
                    .padding(start = padding)
                    .width(btnHeight)
            ) {
                // Mirrors the volume slot at the right end, with padding only on its inner side.
                ButtonSamsungCH(btnHeight, btnWidth2, onClick)
            }
        }
    }
}

@Composable
fun VizioTab1(onClick: (RemoteKey) -> Unit) {
    val width = screenWidth
    // Computed once per entry into the composition; as in ViewBottomTab1, only the first element
    // is used.
    val widthHeight = remember { getWidthHeight4Vizio(width) }
    val btnHeight = remember { widthHeight.first }
    // Slots are as wide as the bottom row's slots, so both rows share the same column widths.
    val btnWidth = btnHeight

    Column(
        modifier = Modifier.padding(horizontal = marginRemote.dp)
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The end, horizontal, horizontal, start padding pattern repeats in ViewBottomTab1,
            // keeping the four columns aligned.
            Box(
                modifier = Modifier
                    .padding(end = paddingRemote.dp)
                    .width(btnWidth)
            ) {
                ButtonRoku(
                    remoteKey = RemoteKey.MUTE,
                    onClick = onClick
                )
            }

            Box(
                modifier = Modifier
                    .padding(horizontal = paddingRemote.dp)
                    .width(btnWidth)
            ) {
                ButtonTextVizio(
                    remoteKey = RemoteKey.KEY_MENU,
                    onClick = onClick
                )
            }
            
            Box(
                modifier = Modifier
                    .padding(horizontal = paddingRemote.dp)
                    .width(btnWidth)
            ) {
                ButtonTextVizio(
                    remoteKey = RemoteKey.KEY_INPUT,
                    onClick = onClick
                )
            }

            Box(
                modifier = Modifier
                    .padding(start = paddingRemote.dp)
                    .width(btnWidth)
            ) {
                // Its height becomes btnWidth / ratioVizio, the same ratio used to derive
                // btnWidth2 below.
                ButtonRoku(
                    remoteKey = RemoteKey.KEY_RELOAD,
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .aspectRatio(ratioVizio),
                    onClick = onClick
                )
            }
        }

        Spacer(modifier = Modifier.height(paddingRemote.dp + paddingRemote.dp))

        // Derives its own sizes from screenWidth rather than reusing this function's remembered
        // values.
        ViewBottomTab1(onClick)
    }
}
