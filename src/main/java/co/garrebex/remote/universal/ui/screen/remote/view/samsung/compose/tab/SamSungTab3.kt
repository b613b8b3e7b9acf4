/*
 * Builds one tab of a Samsung remote as a column of two four-button rows: coloured keys A to D on
 * top, then the channel list, info, source and an EMPTY key. Every button passes its RemoteKey
 * straight to the caller's onClick, so the tab keeps no state of its own. The cell size comes from
 * getWidthHeight4SamSung(screenWidth), so the buttons grow with the screen. SpaceSame is called
 * with the same height and ratioSamSung after the rows.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.tab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.ui.screen.remote.view.marginRemote
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonColorSamsung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight4SamSung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioSamSung
import co.garrebex.remote.universal.widget.screenWidth

/**
 * Recomposes whenever onClick changes, and each of the eight buttons gets that same callback, so a
 * press only reports which key was hit.
 */
@Composable
fun SamsungTab3(onClick: (RemoteKey) -> Unit) {
    screenWidth
    // The first value of the pair (one of four columns' width) sets both sides of each Box, so
    // every button cell is square.
    val height = getWidthHeight4SamSung(screenWidth).first
    // The column's horizontal padding of marginRemote is the only inset from the screen edge,
    // because the rows add none of their own.
    Column(
        modifier = Modifier.padding(horizontal = marginRemote.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The inner Row has no width modifier and wraps its content, so SpaceAround has no free
        // space to hand out. The cells are packed from the start, and only their paddings set the
        // gaps.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Row(horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.CenterVertically) {
                // End cells pad only on their inner side and middle cells pad on both. Neighbours
                // therefore sit 2 × paddingRemote apart, and the row is 4 × height + 6 ×
                // paddingRemote wide, e.g. 4 × 60 + 6 × 8 = 288 dp.
                Box(modifier = Modifier.padding(end = paddingRemote.dp).size(height), contentAlignment = Alignment.TopStart) {
                    // The top row uses ButtonColorSamsung and the bottom row uses ButtonSamsung,
                    // but both rows get the same cell size.
                    ButtonColorSamsung(remoteKey = RemoteKey.KEY_A, onClick = onClick)
                }
                Box(modifier = Modifier.padding(horizontal = paddingRemote.dp).size(height), contentAlignment = Alignment.TopStart) {
                    ButtonColorSamsung(remoteKey = RemoteKey.KEY_B, onClick = onClick)
                }
                Box(modifier = Modifier.padding(horizontal = paddingRemote.dp).size(height), contentAlignment = Alignment.TopStart) {
                    ButtonColorSamsung(remoteKey = RemoteKey.KEY_C, onClick = onClick)
                }
                Box(modifier = Modifier.padding(start = paddingRemote.dp).size(height), contentAlignment = Alignment.TopStart) {
                    ButtonColorSamsung(remoteKey = RemoteKey.KEY_D, onClick = onClick)
                }
            }
        }
        // The gap between the rows is two paddingRemote.
        Spacer(modifier = Modifier.height((paddingRemote + paddingRemote).dp))
        // This row repeats the end, horizontal, horizontal, start padding pattern of the first
        // row, so every cell lines up under the one above it.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Row(horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.padding(end = paddingRemote.dp).size(height), contentAlignment = Alignment.TopStart) {
                    ButtonSamsung(remoteKey = RemoteKey.CH_LIST, onClick = onClick)
                }
                Box(modifier = Modifier.padding(horizontal = paddingRemote.dp).size(height), contentAlignment = Alignment.TopStart) {
                    ButtonSamsung(remoteKey = RemoteKey.INFO, onClick = onClick)
                }
                Box(modifier = Modifier.padding(horizontal = paddingRemote.dp).size(height), contentAlignment = Alignment.TopStart) {
                    ButtonSamsung(remoteKey = RemoteKey.SOURCE, onClick = onClick)
                }
                Box(modifier = Modifier.padding(start = paddingRemote.dp).size(height), contentAlignment = Alignment.TopStart) {
                    // RemoteKey.EMPTY still fills a whole cell, which keeps this row as wide as
                    // the row above and aligns its fourth column with KEY_D.
                    ButtonSamsung(remoteKey = RemoteKey.EMPTY, onClick = onClick)
                }
            }
        }
        // Comes last in the column, after both rows and the spacer, and takes the same cell height
        // used for every Box.
        SpaceSame(height, ratioSamSung)
    }
}
