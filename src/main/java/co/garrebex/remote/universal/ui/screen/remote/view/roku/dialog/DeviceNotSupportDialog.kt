/*
 * Shows a modal message saying the device is not supported, drawn only while the caller's shared
 * boolean is true. The caller owns that state and opens the dialog by setting it, and the dialog
 * closes itself by clearing it. Tapping outside or pressing back only clears the flag, while the
 * close text runs onClose first and then clears it.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.roku.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorC1D
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle

@Composable
fun DeviceNotSupportDialog(showDialog :MutableState<Boolean>, onClose: () -> Unit) {
    // Nothing is composed while the flag is false, so setting it back to false removes the dialog
    // on the next recomposition.
    if (showDialog.value) {
        // Dismissing by back press or outside tap skips onClose, so callers cannot count on it
        // running every time the dialog goes away.
        Dialog(
            onDismissRequest = {showDialog.value = false }
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ColorC1D, shape = RoundedCornerShape(8.dp))
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The description is capped at five lines, so longer translations are cut off.
                Text(
                    text = stringResource(id = R.string.not_support_description),
                    modifier = Modifier.padding(vertical = 16.dp),
                    style = AppTextStyle.typography.body1.copy(
                        color = ColorWhite,
                        fontSize = 18.sp,
                        lineHeight = 19.sp,
                    ),
                    textAlign = TextAlign.Center,
                    maxLines = 5
                )
                Text(
                    text = stringResource(id = R.string.close),
                    modifier = Modifier
                        .padding(vertical = 16.dp)
                        .clickableSingle {
                            // onClose runs before the flag is cleared, while the dialog is still
                            // composed.
                            onClose()
                            showDialog.value = false
                        },
                    style = AppTextStyle.typography.body1.copy(
                        color = ColorWhite,
                        fontSize = 16.sp,
                        lineHeight = 19.sp,
                    ),
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }
    }
}
