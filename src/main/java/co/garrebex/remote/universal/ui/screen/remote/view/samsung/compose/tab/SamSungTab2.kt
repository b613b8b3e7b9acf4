/*
 * Draws a keypad of twelve equal square keys in three rows of four: the digits 1 to 9 and 0, then
 * TTX and PRE_CH. Every key receives the same onClick lambda and passes it to its button, so the
 * caller decides what a tap does with the RemoteKey. The keys are placed only through padding and
 * fixed size. The horizontal gap between neighbours and the vertical gap between rows are both
 * twice paddingRemote, which keeps the grid even.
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
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonSamsung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.ButtonTextSamsung
import co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose.getWidthHeight4SamSung
import co.garrebex.remote.universal.widget.screenWidth

@Composable
fun SamsungTab2(onClick: (RemoteKey) -> Unit) {
    // Only the first value of the pair (one of four columns' width) is used, as both width and
    // height, so every key is the same square.
    val baseSize = getWidthHeight4SamSung(screenWidth).first

    // The marginRemote side margin applies once around all three rows rather than to each row.
    Column(
        modifier = Modifier.padding(horizontal = marginRemote.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // This inner Row has no width modifier, so it is only as wide as its four keys. With
            // key side s and paddingRemote p, that width is 4s + 6p, because the two outer keys
            // pad one side and the two inner keys pad both sides.
            Row(
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The first key pads only its end and the last key pads only its start. Adjacent
                // paddings therefore add to 2*paddingRemote between keys, with nothing extra at
                // the row edges. For example, paddingRemote = 4 gives 8dp gaps.
                Box(modifier = Modifier.padding(end = paddingRemote.dp).size(baseSize)){
                    ButtonTextSamsung(RemoteKey.KEY_1, onClick = onClick)
                }

                Box(modifier = Modifier.padding(horizontal = paddingRemote.dp).size(baseSize)){
                    ButtonTextSamsung(RemoteKey.KEY_2, onClick = onClick)
                }

                Box(modifier = Modifier.padding(horizontal = paddingRemote.dp).size(baseSize)){
                    ButtonTextSamsung(RemoteKey.KEY_3, onClick = onClick)
                }

                Box(modifier = Modifier.padding(start = paddingRemote.dp).size(baseSize)){
                    ButtonTextSamsung(RemoteKey.KEY_4, onClick = onClick)
                }
            }

        }

        // A row gap of twice paddingRemote matches the horizontal gap between keys, so spacing is
        // the same in both directions.
        Spacer(modifier = Modifier.height((paddingRemote + paddingRemote).dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.padding(end = paddingRemote.dp).size(baseSize)){
                    ButtonTextSamsung(RemoteKey.KEY_5, onClick = onClick)
                }

                Box(modifier = Modifier.padding(horizontal = paddingRemote.dp).size(baseSize)){
                    ButtonTextSamsung(RemoteKey.KEY_6, onClick = onClick)
                }

                Box(modifier = Modifier.padding(horizontal = paddingRemote.dp).size(baseSize)){
                    ButtonTextSamsung(RemoteKey.KEY_7, onClick = onClick)
                }

                Box(modifier = Modifier.padding(start = paddingRemote.dp).size(baseSize)){
                    ButtonTextSamsung(RemoteKey.KEY_8, onClick = onClick)
                }
            }

        }

        // The same 2*paddingRemote gap comes before the last row.
        Spacer(modifier = Modifier.height((paddingRemote + paddingRemote).dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.padding(end = paddingRemote.dp).size(baseSize)){
                    ButtonTextSamsung(RemoteKey.KEY_9, onClick = onClick)
                }

                Box(modifier = Modifier.padding(horizontal = paddingRemote.dp).size(baseSize)){
                    ButtonTextSamsung(RemoteKey.KEY_0, onClick = onClick)
                }

                Box(modifier = Modifier.padding(horizontal = paddingRemote.dp).size(baseSize)){
                    // TTX and PRE_CH use ButtonSamsung instead of the ButtonTextSamsung used by
                    // the ten digit keys. Their box size and padding are the same, so they stay
                    // aligned with the grid.
                    ButtonSamsung(RemoteKey.TTX, onClick = onClick)
                }

                Box(modifier = Modifier.padding(start = paddingRemote.dp).size(baseSize)){
                    ButtonSamsung(RemoteKey.PRE_CH, onClick = onClick)
                }
            }

        }
    }
}
