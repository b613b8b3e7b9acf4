/*
 * Shows a modal bottom sheet whose visibility is driven only by the ModalBottomSheetState the
 * caller passes in. The sheet holds a fixed 200 by 600 dp box on a ColorC1D background with
 * rounded top corners.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.imagebottom

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import co.garrebex.remote.universal.ui.theme.ColorC1D

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ImageBottomSheet(
    modalBottomSheetState: ModalBottomSheetState,
) {
    // Content is empty, so nothing is drawn behind the sheet, and the layout keeps no state of its
    // own.
    ModalBottomSheetLayout(
        sheetContent = { Box(modifier = Modifier.size(200.dp, 600.dp)) },
        sheetState = modalBottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        sheetBackgroundColor = ColorC1D,
        content = {}
    )
}
