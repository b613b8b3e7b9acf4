package co.garrebex.remote.universal.ui.screen.subscription.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorWhite

// Content of the "restore" text button: a single-line white label
internal val restoreLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.restore),
        maxLines = 1,
        style = AppTextStyle.typography.body1.copy(color = ColorWhite, fontSize = 14.sp)
    )
}
