/*
 * Shows a modal bottom sheet, driven by the caller's ModalBottomSheetState, with a Disconnect row
 * and a Cancel row that report the choice through onClick as true or false. Only the Cancel row
 * also hides the sheet, by launching the suspending hide() in a coroutine scope tied to this
 * composition.
 */
package co.garrebex.remote.universal.ui.screen.discover.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorC67
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The opt-in is needed because ModalBottomSheetLayout and ModalBottomSheetState are marked
 * experimental in Material.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DisconnectBottomSheet(disconnectModalSheet: ModalBottomSheetState, onClick: (Boolean) -> Unit) {
    // This scope is cancelled when the composable leaves the composition, so an unfinished hide
    // animation stops with it.
    val scope = rememberCoroutineScope()
    // The trailing content lambda is empty, so nothing is drawn behind the sheet.
    ModalBottomSheetLayout(
        sheetContent = {
            Text(
                stringResource(R.string.disconnect),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = ColorWhite, shape = RectangleShape)
                    .clickableSingle(
                        onClick = remember(onClick) {
                            { onClick(true) }
                        }
                    )
                    .padding(20.dp),
                style = AppTextStyle.typography.h3.copy(color = ColorC67)
            )

            Text(
                stringResource(R.string.cancel),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = ColorWhite, shape = RectangleShape)
                    .clickableSingle {
                        // The caller is told of the cancel before the hide animation starts.
                        onClick(false)
                        // hide() suspends while the sheet animates away, so it cannot be called
                        // directly from the click handler.
                        scope.launch {
                            disconnectModalSheet.hide()
                        }
                    }
                    .padding(20.dp),
                style = AppTextStyle.typography.h3
            )
        },
        sheetState = disconnectModalSheet
    ) {}
}
