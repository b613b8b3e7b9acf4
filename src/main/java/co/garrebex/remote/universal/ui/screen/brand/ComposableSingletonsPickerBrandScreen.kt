/*
 * Prebuilt composable lambdas for the brand picker screen: a full-width native ad, a pair of faded
 * 1.dp lines at the top and bottom edges, a 14sp search label and a search icon. Each one is a
 * top-level val, so it is created once and the same lambda instance is handed out every time it is
 * used.
 */
package co.garrebex.remote.universal.ui.screen.brand

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.ads.LargeAppNativeAdCompose
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorFDF
import co.garrebex.remote.universal.ui.theme.ColorWhite

/**
 * The ad fills the width, and its height is left to the ad composable itself.
 */
val lambda1: @Composable () -> Unit = {
    LargeAppNativeAdCompose(modifier = Modifier.fillMaxWidth())
}

/**
 * Fills its parent, but only the two lines draw anything, so the space between them stays empty.
 */
val lambda2: @Composable () -> Unit = {
    Column(modifier = Modifier.fillMaxSize()) {
        // A 1.dp divider that fades from transparent at both ends to ColorFDF in the middle.
        // Zero-alpha white keeps the ends clear instead of darkening them.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            ColorWhite.copy(alpha = .0f),
                            ColorFDF,
                            ColorWhite.copy(alpha = .0f)
                        )
                    )
                )
        )
        // The weighted spacer takes all leftover height and pushes the second line to the bottom
        // edge; without it, both lines would sit stacked at the top.
        Spacer(modifier = Modifier.weight(1f))
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            ColorWhite.copy(alpha = .0f),
                            ColorFDF,
                            ColorWhite.copy(alpha = .0f)
                        )
                    )
                )
        )
    }
}

/**
 * Keeps the body1 style and overrides only the font size to 14sp, so the other text settings still
 * come from the theme typography.
 */
val lambda3: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.lb_search),
        style = AppTextStyle.typography.body1.copy(
            fontSize = 14.sp
        )
    )
}

/**
 * No size modifier is applied, so the icon draws at the drawable's intrinsic size.
 */
val lambda4: @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.ic_search),
        contentDescription = "ic_search"
    )
}
