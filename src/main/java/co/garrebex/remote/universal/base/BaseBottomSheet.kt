/*
 * Hosts a modal bottom sheet whose drag gestures are off, so it shows and hides only through the
 * caller's sheetState. The content slot holds nothing but a back handler.
 */
package co.garrebex.remote.universal.base

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import co.garrebex.remote.universal.ui.theme.ColorTransparent

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BaseBottomSheet(
    sheetState: ModalBottomSheetState,
    sheetBackground: Color = ColorTransparent,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onBack: () -> Unit
) {
    // Back presses reach onBack only while the sheet is visible; when it is hidden, back goes to
    // other handlers.
    ModalBottomSheetLayout(
        sheetContent = sheetContent,
        sheetState = sheetState,
        sheetGesturesEnabled = false,
        sheetBackgroundColor = sheetBackground,
        content = {
            BackHandler(enabled = sheetState.isVisible, onBack = onBack)
        }
    )
}
