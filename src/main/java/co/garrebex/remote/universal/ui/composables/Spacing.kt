/*
 * Two composables that insert a fixed blank gap, horizontal or vertical, defaulting to the shared
 * 16.dp regular spacing.
 */
package co.garrebex.remote.universal.ui.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import co.garrebex.remote.universal.ui.res.AppDimens

@Composable
fun HSpacing(spacing: Dp = AppDimens.regularSpacing) {
    // Only the width is set; VSpacing below mirrors this by setting only the height.
    Spacer(modifier = Modifier.width(spacing))
}

@Composable
fun VSpacing(spacing: Dp = AppDimens.regularSpacing) {
    Spacer(modifier = Modifier.height(spacing))
}
