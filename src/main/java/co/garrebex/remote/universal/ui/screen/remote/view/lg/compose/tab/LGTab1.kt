/*
 * Lays out one tab of an LG remote as two rows of four equal columns, with every button reporting
 * its RemoteKey through the single onClick callback. The top row has a volume rocker and a channel
 * rocker at its ends, and between them two stacked pairs: mute over search, and power over
 * keyboard. The bottom row holds previous, play, pause and next. Column width comes from
 * getWidthHeight4SamSung for screenWidth, and button heights follow from it through ratioSamSung.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.lg.compose.tab

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity

import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.ui.screen.remote.view.marginRemote
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.lg.compose.ButtonColorLG
import co.garrebex.remote.universal.ui.screen.remote.view.roku.compose.ButtonRoku
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsungCH
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsungVol
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioSamSung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight4SamSung
import co.garrebex.remote.universal.widget.screenWidth

@Composable
fun LGTab1(onClick: (RemoteKey) -> Unit, isPremium: Boolean = true) {
    val widthHeight4SamSung = getWidthHeight4SamSung(screenWidth)
    // remember has no key, so itemSize keeps the width from the first composition even if
    // screenWidth later changes.
    val itemSize = remember { widthHeight4SamSung.first }
    val density = LocalDensity.current
    // Outer boxes pad one side and inner boxes pad both: the six paddings getWidthHeight4SamSung
    // subtracts, so the four columns fill the screen's width.
    val itemSpacing = paddingRemote.dp
    // Height of two stacked buttons
    val stackedHeight = 2 * itemSize / ratioSamSung
    // This local shadows the imported paddingRemote from here on. Its right side still reads the
    // imported number, so later uses get the dp value.
    val paddingRemote = paddingRemote.dp
    // Height of the volume / channel rockers: two buttons plus the gap between them
    val rockerHeight = paddingRemote * 2 + stackedHeight
    // For example, with itemSize 90dp, ratioSamSung 1.5 and paddingRemote 5, each button is 60dp
    // tall, stackedHeight is 120dp and rockerHeight is 130dp. That matches 60 + 10 + 60 in the
    // middle columns, so the rockers line up with them. Neighbouring boxes each add itemSpacing,
    // so columns sit twice paddingRemote apart, the same as the vertical spacers.
    Row(
        modifier = Modifier
            .padding(horizontal = marginRemote.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Box(modifier = Modifier.padding(end = itemSpacing).width(itemSize), contentAlignment = Alignment.TopStart) {
            // The rocker is itemSize wide and rockerHeight tall.
            ButtonSamsungVol(itemSize, rockerHeight, onClick)
        }
        Box(
            modifier = Modifier
                .padding(horizontal = itemSpacing)
                .width(itemSize), contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // fillMaxWidth followed by aspectRatio makes each button itemSize wide and
                // itemSize / ratioSamSung tall.
                ButtonRoku(RemoteKey.MUTE, modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung), onClick = onClick)
                Spacer(modifier = Modifier.height(paddingRemote * 2))
                // Only the search and keyboard buttons receive isPremium, passed positionally. The
                // other ButtonRoku calls use its default.
                ButtonRoku(RemoteKey.SEARCH, modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung), onClick = onClick, isPremium)
            }
        }

        Box(
            modifier = Modifier
                .padding(horizontal = itemSpacing)
                .width(itemSize), contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Power is the only key here drawn with ButtonColorLG.
                ButtonColorLG(RemoteKey.POWER, modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung), onClick = onClick)
                Spacer(modifier = Modifier.height(paddingRemote * 2))
                ButtonRoku(RemoteKey.KEYBOARD, modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung), onClick = onClick, isPremium)
            }
        }

        Box(modifier = Modifier.padding(start = itemSpacing).width(itemSize), contentAlignment = Alignment.TopStart) {
            ButtonSamsungCH(itemSize, rockerHeight, onClick)
        }
    }
    // LGTab1 emits two Rows and this Spacer without a container of its own, so they stack only if
    // the caller places them in a vertical layout.
    Spacer(modifier = Modifier.height(paddingRemote * 2))

    Row(
        modifier = Modifier
            .padding(horizontal = marginRemote.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // size makes each box an itemSize square. The top-aligned button takes itemSize /
        // ratioSamSung of that height, and the row stays itemSize tall.
        Box(modifier = Modifier.padding(end = itemSpacing).size(itemSize), contentAlignment = Alignment.TopStart) {
            ButtonRoku(RemoteKey.PREVIOUS, modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung), onClick = onClick)
        }
        Box(
            modifier = Modifier
                .padding(horizontal = itemSpacing)
                .size(itemSize), contentAlignment = Alignment.TopStart
        ) {
            ButtonRoku(RemoteKey.ONLY_PLAY, modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung), onClick = onClick)
        }
        Box(
            modifier = Modifier
                .padding(horizontal = itemSpacing)
                .size(itemSize),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonRoku(RemoteKey.PAUSE, modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung), onClick = onClick)
        }
        // Like the first box, this one pads only its inner side, so the row ends flush with the
        // marginRemote padding.
        Box(modifier = Modifier.padding(start = itemSpacing).size(itemSize), contentAlignment = Alignment.TopStart) {
            ButtonRoku(RemoteKey.NEXT, modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung), onClick = onClick)
        }
    }
}
