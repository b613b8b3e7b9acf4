/*
 * Draws a full-size backdrop of two 1 dp horizontal lines, one on the top edge and one on the
 * bottom edge. Each line is a gradient from transparent Color2999 through Color45FF and back to
 * transparent, so it is brightest in the middle and fades out at both ends.
 */
package co.garrebex.remote.universal.ui.screen.intro.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import co.garrebex.remote.universal.ui.theme.Color2999
import co.garrebex.remote.universal.ui.theme.Color45FF

@Composable
fun IntroBackground() {
    // The gradients below give no start or end, so each runs corner to corner across its strip; on
    // a wide 1 dp strip that is almost horizontal, which puts Color45FF at the centre.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // top gradient line
        Spacer(
            modifier = Modifier
                .fillMaxWidth(fraction = 1f)
                .height(1.dp)
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            Color2999.copy(alpha = 0f),
                            Color45FF,
                            Color2999.copy(alpha = 0f)
                        )
                    )
                )
        )
        // Weight 1 with fill takes all height left after the two lines (798 dp of an 800 dp
        // parent), pinning the next line to the bottom.
        Spacer(modifier = Modifier.weight(1f, fill = true))
        // bottom gradient line
        Spacer(
            modifier = Modifier
                .fillMaxWidth(fraction = 1f)
                .height(1.dp)
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            Color2999.copy(alpha = 0f),
                            Color45FF,
                            Color2999.copy(alpha = 0f)
                        )
                    )
                )
        )
    }
}
