/*
 * Lays out the first tab of the Sony remote as two rows of four equal-width button columns, with a
 * spacer between the rows. Every column width comes from the first value returned by
 * getWidthHeight4SamSung(screenWidth). The volume and channel rockers in the first row get a
 * height computed to match the two stacked buttons in the middle columns. Every button passes its
 * RemoteKey to the single onClick callback, so the caller decides what a press does. The two rows
 * and the spacer are emitted one after another with no wrapping container, so the caller's layout
 * decides how they stack.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.sony.compose.tab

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.ui.screen.remote.view.marginRemote
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ButtonRoku
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsungCH
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsungVol
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonTextSamsung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight4SamSung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioSamSung
import co.garrebex.remote.universal.widget.screenWidth

@Composable
fun SonyTab1(onClick: (RemoteKey) -> Unit, isPremium: Boolean = true) {
    // The first value of the pair is used as the width of every column.
    val widthMeasure = getWidthHeight4SamSung(screenWidth)
    // remember has no key, so the width is taken on first composition and kept. If screenWidth
    // later yields a different pair, recomposition does not resize the columns.
    val sizeButtonMeasure = remember {
        widthMeasure.first
    }
    val densityLocal = LocalDensity.current

    // A button with fillMaxWidth and aspectRatio(ratioSamSung) is sizeButtonMeasure / ratioSamSung
    // tall, so this is the height of two such buttons stacked. For example, an 80 dp column with a
    // ratio of 1.25 gives 2 × 80 / 1.25 = 128. The math runs on plain numbers and is turned into
    // dp below.
    val square = with(densityLocal) { 2 * sizeButtonMeasure.value / ratioSamSung }
    // Equals the spacer placed between the two stacked buttons in the middle columns, so the
    // rocker spans them exactly. With paddingRemote = 5 this is 10, and the total below becomes
    // 138 dp.
    val paddingS3 = with(densityLocal) { paddingRemote * 2 }
    // Height of the volume / channel rockers: two stacked buttons plus the gap between them
    val width = (paddingS3 + square).dp
    // Each of the four boxes pads only its inner sides: end for the first, start for the last, and
    // both sides for the middle two. Neighbours therefore sit 2 × paddingRemote apart, and the
    // outer edges line up with marginRemote.
    Row(
        modifier = Modifier
            .padding(horizontal = marginRemote.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .padding(end = paddingRemote.dp)
                .width(sizeButtonMeasure),
            contentAlignment = Alignment.TopStart
        ) {
            // Receives the column width and the computed rocker height. The same pair goes to
            // ButtonSamsungCH in the last column, so both rockers come out the same size.
            ButtonSamsungVol(sizeButtonMeasure, width , onClick)
        }
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(sizeButtonMeasure),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ButtonRoku(
                    remoteKey = RemoteKey.MUTE,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(ratioSamSung),
                    onClick = onClick
                )
                // This height must stay equal to paddingS3 above. Changing one without the other
                // makes the rockers taller or shorter than the stacked buttons.
                Spacer(modifier = Modifier.height((paddingRemote * 2).dp))
                ButtonRoku(
                    remoteKey = RemoteKey.Jump,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(ratioSamSung),
                    onClick = onClick
                )
            }
        }
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(sizeButtonMeasure),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A text button with a fixed 18 sp label. It keeps the same aspect ratio, so its
                // height still fits the rocker height calculation.
                ButtonTextSamsung(
                    remoteKey = RemoteKey.TV,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(ratioSamSung),
                    onClick = onClick,
                    fontSizeText = 18.sp
                )
                Spacer(modifier = Modifier.height((paddingRemote * 2).dp))

                ButtonRoku(
                    remoteKey = RemoteKey.KEYBOARD,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(ratioSamSung),
                    onClick = onClick
                )
            }
        }
        Box(
            modifier = Modifier
                .padding(start = paddingRemote.dp)
                .width(sizeButtonMeasure),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonSamsungCH(sizeButtonMeasure, width , onClick)
        }
    }
    // Vertical gap between the two rows, using the same 2 × paddingRemote spacing as inside the
    // columns.
    Spacer(modifier = Modifier.height((paddingRemote * 2).dp))

    // Second row: one button per column, with the same width and padding rules as the first row so
    // the columns line up vertically.
    Row(
        modifier = Modifier
            .padding(horizontal = marginRemote.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .padding(end = paddingRemote.dp)
                .width(sizeButtonMeasure),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonRoku(
                remoteKey = RemoteKey.PREVIOUS,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(sizeButtonMeasure),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonRoku(
                remoteKey = RemoteKey.ONLY_PLAY,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(sizeButtonMeasure),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonRoku(
                remoteKey = RemoteKey.PAUSE,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
        Box(
            modifier = Modifier
                .padding(start = paddingRemote.dp)
                .width(sizeButtonMeasure),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonRoku(
                remoteKey = RemoteKey.NEXT,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
    }
}
