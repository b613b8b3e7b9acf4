/*
 * Draws a tab of twelve remote buttons as three rows of four equal-width cells. The first row
 * holds the four POINT LG keys drawn with ButtonColorLG, and the next two rows hold general keys
 * drawn with ButtonSamsung. Every button passes its RemoteKey to the one onClick callback, and the
 * tab keeps no state of its own. The rows and spacers are emitted without a wrapping container, so
 * they only stack vertically if the caller places this tab in a column-like layout.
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
import co.garrebex.remote.universal.ui.screen.remote.view.lg.compose.ButtonColorLG
import co.garrebex.remote.universal.ui.screen.remote.view.marginRemote
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight4SamSung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioSamSung
import co.garrebex.remote.universal.widget.screenWidth

/**
 * The caller decides what each key does; this function only routes the tapped RemoteKey back
 * through onClick.
 */
@Composable
fun LGTab3(onClick: (RemoteKey) -> Unit) {
    // Only the first value of the pair (one of four columns' width) is used. It sets the width of
    // every button cell, so all twelve cells share one size.
    val widthHeight = getWidthHeight4SamSung(screenWidth).first
    // Each row uses the same cell pattern: the first cell has end padding only, the middle two
    // have padding on both sides, and the last has start padding only. Adjacent cells therefore
    // sit 2 × paddingRemote apart, while the outer edges align with marginRemote. With p =
    // paddingRemote and w = widthHeight, a row is 2·marginRemote + 4w + 6p wide.
    Row(
        modifier = Modifier.padding(horizontal = marginRemote.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // With no start padding, this cell's left edge sits exactly at the row margin.
        Box(
            modifier = Modifier
                .padding(end = paddingRemote.dp)
                .width(widthHeight),
            contentAlignment = Alignment.TopStart
        ) {
            // fillMaxWidth makes the button as wide as its cell, and aspectRatio derives the
            // height from that width (height = width / ratio). For example, if ratioSamSung were
            // 1.5, a 90dp cell would give a 60dp-tall button. This keeps all buttons in the grid
            // the same height.
            ButtonColorLG(
                RemoteKey.POINT_1_LG,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        // As a middle cell it is padded on both sides, so it adds p to each gap beside it.
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthHeight),
            contentAlignment = Alignment.TopStart
        ) {
            // fillMaxWidth(1f) behaves the same as the no-argument fillMaxWidth() used in the
            // first cell.
            ButtonColorLG(
                RemoteKey.POINT_2_LG,
                modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthHeight),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonColorLG(
                RemoteKey.POINT_3_LG,
                modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        // With no end padding, this last cell's right edge lines up with the row's end margin.
        Box(
            modifier = Modifier
                .padding(start = paddingRemote.dp)
                .width(widthHeight),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonColorLG(
                RemoteKey.POINT_4_LG,
                modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
    }

    // The spacer's height of 2 × paddingRemote matches the horizontal gap between cells, so the
    // spacing is even in both directions.
    Spacer(modifier = Modifier.height((paddingRemote * 2).dp))
    // This row copies the first row's cell layout but draws general keys with ButtonSamsung
    // instead of ButtonColorLG.
    Row(
        modifier = Modifier.padding(horizontal = marginRemote.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .padding(end = paddingRemote.dp)
                .width(widthHeight),
            contentAlignment = Alignment.TopStart
        ) {
            // ButtonSamsung only receives a key, a modifier and the callback, so the same button
            // can be reused here for LG keys.
            ButtonSamsung(
                RemoteKey.INPUT,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthHeight),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonSamsung(
                RemoteKey.SMART,
                modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthHeight),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonSamsung(
                RemoteKey.APP,
                modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(start = paddingRemote.dp)
                .width(widthHeight),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonSamsung(
                RemoteKey.SETTING,
                modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
    }

    // The same vertical gap is repeated before the third row so that all three rows are evenly
    // spaced.
    Spacer(modifier = Modifier.height((paddingRemote * 2).dp))
    // The third row uses the same four-cell layout as the row above and differs only in its keys.
    Row(
        modifier = Modifier.padding(horizontal = marginRemote.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .padding(end = paddingRemote.dp)
                .width(widthHeight),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonSamsung(
                RemoteKey.INFO,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthHeight),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonSamsung(
                RemoteKey.D3,
                modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthHeight),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonSamsung(
                RemoteKey.GUIDE,
                modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }

        // Like the other rows' last cells, this one has start padding only, so it ends flush with
        // the margin.
        Box(
            modifier = Modifier
                .padding(start = paddingRemote.dp)
                .width(widthHeight),
            contentAlignment = Alignment.TopStart
        ) {
            ButtonSamsung(
                RemoteKey.WEB,
                modifier = Modifier.fillMaxWidth(1f).aspectRatio(ratioSamSung),
                onClick = onClick
            )
        }
    }
}
