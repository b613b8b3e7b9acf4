/*
 * Keeps the discover screen's connect-wifi label as a row-scoped composable lambda, held once in
 * an object.
 */
package co.garrebex.remote.universal.ui.screen.discover

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorWhite

internal object ComposableSingletonsDiscoverScreenKt {
    /**
     * Draws the connect_wifi string as subtitle1 text recoloured white at 16sp; being a val on an
     * object, every caller shares this single lambda instance.
     */
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.connect_wifi),
            style = AppTextStyle.typography.subtitle1.copy(color = ColorWhite, fontSize = 16.sp)
        )
    }
}
