/*
 * Lays out the first Samsung tab as a row of four equal columns: volume rocker, mute over
 * settings, e-manual over exit, and channel rocker, followed by a spacer. The column width comes
 * from getWidthHeight4SamSung, which subtracts the same margins and paddings this row applies, so
 * the four columns fill the screen width. Each middle column stacks two buttons and a gap, which
 * together reach heightBtn, so the rockers line up with them. Every button hands its RemoteKey to
 * onClick.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.tab

import android.annotation.SuppressLint
import android.os.Vibrator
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
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.ui.screen.remote.view.marginRemote
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsungCH
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsungVol
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight4SamSung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ratioSamSung
import co.garrebex.remote.universal.widget.screenWidth

@SuppressLint("SuspiciousIndentation")
@Composable
fun SamsungTab1(
    onClick: (RemoteKey) -> Unit,
    vibrator:Vibrator
) {
    // A local is not in scope inside its own initializer, so the right side reads the imported
    // widget screenWidth.
    val screenWidth = screenWidth
    // Only the width is used here; the height is rebuilt below as heightBtn.
    val widthHeight = getWidthHeight4SamSung(screenWidth)
    val widthNormal = widthHeight.first.value
    val density = LocalDensity.current
    // Same formula as the height from getWidthHeight4SamSung: two buttons each
    // widthNormal/ratioSamSung tall plus the 2*paddingRemote spacer, so widthNormal 78 gives 120
    // plus 2*paddingRemote.
    val heightBtn = 2 * widthNormal / ratioSamSung + 2*paddingRemote

    // The row margin on both sides plus the box paddings (end, both sides twice, start, six in
    // all) equal what getWidthHeight4SamSung subtracts; changing either alone makes the columns
    // overflow or leave a gap.
    Row(
        modifier = Modifier.padding(horizontal = marginRemote.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .padding(end = paddingRemote.dp)
                .width(widthNormal.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The volume rocker is given the full two-button height so it spans the stacked pair
            // beside it.
            ButtonSamsungVol(widthNormal.dp,heightBtn.dp, onClick)
        }
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthNormal.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // fillMaxWidth plus aspectRatio makes each button widthNormal wide and
                // widthNormal/ratioSamSung tall.
                ButtonSamsung(
                    remoteKey = RemoteKey.MUTE,
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .aspectRatio(ratioSamSung),
                    onClick = onClick
                )
                // This gap is the 2*paddingRemote counted in heightBtn.
                Spacer(
                    Modifier.height((paddingRemote * 2f).dp)
                )
                ButtonSamsung(
                    remoteKey = RemoteKey.SETTING,
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .aspectRatio(ratioSamSung),
                    onClick = onClick
                )
            }
        }
        // Same stacking as the previous column, holding different keys.
        Box(
            modifier = Modifier
                .padding(horizontal = paddingRemote.dp)
                .width(widthNormal.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ButtonSamsung(
                    remoteKey = RemoteKey.E_MANUAL,
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .aspectRatio(ratioSamSung),
                    onClick = onClick
                )
                Spacer(
                    Modifier.height((paddingRemote * 2f).dp)
                )
                ButtonSamsung(
                    remoteKey = RemoteKey.EXIT,
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .aspectRatio(ratioSamSung),
                    onClick = onClick
                )
            }
        }
        Box(
            modifier = Modifier
                .padding(start = paddingRemote.dp)
                .width(widthNormal.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The channel rocker mirrors the volume rocker with the same width and height.
            ButtonSamsungCH(widthNormal.dp, heightBtn.dp, onClick)
        }
    }
    // Emitted after the Row at this composable's level, so the caller's layout decides where it
    // goes; it adds one button height plus 2*paddingRemote of space.
    SpaceSame(widthNormal.dp, ratioSamSung)
}

// Vertical gap matching the height of one button plus the spacing around it
@Composable
fun SpaceSame(itemWidth: Dp, ratio: Float) {
    Spacer(
        Modifier.height((paddingRemote * 2).dp + itemWidth / ratio)
    )
}
