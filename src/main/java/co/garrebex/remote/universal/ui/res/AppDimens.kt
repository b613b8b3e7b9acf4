/*
 * Central dp values for spacing steps, one standard size and button heights and widths, read as
 * constants across the UI.
 */
package co.garrebex.remote.universal.ui.res

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object AppDimens {
    val tinySpacing = 4.dp
    val smallSpacing = 8.dp
    /**
     * This is the default gap for HSpacing and VSpacing.
     */
    val regularSpacing = 16.dp
    val mediumSpacing = 24.dp
    val largeSpacing = 32.dp
    val extraLargeSpacing = 64.dp

    val regularSize = 24.dp

    val buttonHeight = 56.dp
    val appBarButtonHeight = 50.dp
    val appBarButtonWidth = 48.dp
    val largeButtonHeight = 65.dp
    val smallButtonHeight = 36.dp
    val dialogButtonHeight = 48.dp
}
