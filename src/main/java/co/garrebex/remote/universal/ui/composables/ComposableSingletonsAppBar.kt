/*
 * Holds composable lambdas as top-level values, so each call site reuses one instance instead of
 * building a new lambda.
 */
package co.garrebex.remote.universal.ui.composables

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.garrebex.remote.universal.ui.theme.AppThemeManager

/**
 * All three spacing values render the same HSpacing and differ only as separate instances.
 */
internal val appBarSpacingContent: @Composable () -> Unit = {
    HSpacing()
}

internal val appBarSecondSpacingContent: @Composable () -> Unit = {
    HSpacing()
}

internal val appBarThirdSpacingContent: @Composable () -> Unit = {
    HSpacing()
}

/**
 * A 24 dp close icon tinted with the theme's text color; its empty description leaves it unlabeled
 * for accessibility.
 */
internal val appBarCloseIconContent: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Rounded.Close,
        contentDescription = "",
        modifier = Modifier.size(24.dp),
        tint = AppThemeManager.colorTheme.textColor,
    )
}
