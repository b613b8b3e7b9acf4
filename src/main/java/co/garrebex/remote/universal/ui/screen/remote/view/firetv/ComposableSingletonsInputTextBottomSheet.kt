/*
 * Provides one shared composable that draws the enter_character string in the theme's caption
 * style, white at 0.7 alpha and 16sp.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.firetv

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorWhite

/**
 * Mẫu ComposableSingletons để tránh việc phân bổ lại lambda
 */
internal val lambda_1: @Composable () -> Unit = @Composable {
    // copy keeps the rest of the caption style and overrides only color and font size.
    Text(
        stringResource(R.string.enter_character),
        style = AppTextStyle.typography.caption.copy(
            color = ColorWhite.copy(alpha = 0.7f),
            fontSize = 16.sp
        )
    )
}
