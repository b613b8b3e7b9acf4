package co.garrebex.remote.universal.ui.screen.remote.view.vizio.tab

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
import co.garrebex.remote.universal.ui.screen.remote.view.getPaddingRemote
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getRatioVizio
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getRatioVizio3
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight3Vizio
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight4Vizio
import co.garrebex.remote.universal.widget.screenWidth

/**
 * Two centered rows of three channel buttons. Every button forwards its own RemoteKey to onClick.
 */
@Composable
fun VizioTab3(onClick: (RemoteKey) -> Unit) {
    // Only the second value of each pair is used. width3 sizes the buttons, and width4 only feeds
    // the outer height.
    val width3 = getWidthHeight3Vizio(screenWidth).second
    val width4 = getWidthHeight4Vizio(screenWidth).second

    // The height is fixed from width4 and getRatioVizio, not measured from the rows, so changing
    // width3 or getRatioVizio3 leaves it unchanged. With padding 8, width4 80 and ratio 2, it is
    // 16 + (16 + 240 / 2) = 152.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(getPaddingRemote() * 2 + (getPaddingRemote() * 2 + (width4 + width4 + width4) / getRatioVizio()))
    ) {
        Column {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // End padding here, padding on both sides of the middle button and start padding
                // on the last one leave a 2×padding gap between neighbours and none at the outer
                // edges. A row is 3×width3 + 4×padding wide.
                Box(modifier = Modifier.padding(end = getPaddingRemote()).width(width3)) {
                    ButtonChannelVizio(
                        RemoteKey.KEY_VUDU,
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(getRatioVizio3()),
                        onClick
                    )
                }
                Box(modifier = Modifier.padding(horizontal = getPaddingRemote()).width(width3)) {
                    ButtonChannelVizio(
                        RemoteKey.KEY_NETFLIX,
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(getRatioVizio3()),
                        onClick
                    )
                }
                Box(modifier = Modifier.padding(start = getPaddingRemote()).width(width3)) {
                    ButtonChannelVizio(
                        RemoteKey.KEY_PRIME_VIDEO,
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(getRatioVizio3()),
                        onClick
                    )
                }
            }
            // Twice the padding, so the gap between rows matches the gap between buttons in a row.
            Spacer(modifier = Modifier.height(getPaddingRemote() + getPaddingRemote()))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.padding(end = getPaddingRemote()).width(width3)) {
                    ButtonChannelVizio(
                        RemoteKey.KEY_XUMO,
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(getRatioVizio3()),
                        onClick
                    )
                }
                Box(modifier = Modifier.padding(horizontal = getPaddingRemote()).width(width3)) {
                    ButtonChannelVizio(
                        RemoteKey.KEY_HULU,
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(getRatioVizio3()),
                        onClick
                    )
                }
                Box(modifier = Modifier.padding(start = getPaddingRemote()).width(width3)) {
                    ButtonChannelVizio(
                        RemoteKey.KEY_IHEART_RADIO,
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(getRatioVizio3()),
                        onClick
                    )
                }
            }
        }
    }
}
