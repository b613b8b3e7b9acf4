/*
 * Shows a modal prompt that asks whether to connect to a new device and passes the user's answer
 * to the caller through onConnect. The caller owns showDialog and shares it with this dialog. Each
 * of the three ways out sets showDialog to false: a dismiss request, Cancel or Connect. Cancel
 * passes false and Connect passes true, so the Boolean tells the caller which button was tapped. A
 * dismiss request never calls onConnect.
 */
package co.garrebex.remote.universal.ui.screen.discover.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import co.garrebex.remote.universal.ui.theme.Color5FF
import co.garrebex.remote.universal.ui.theme.ColorC1D
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle

@Composable
fun DialogDisconnectConfirm(
    showDialog: MutableState<Boolean>,
    onConnect: (isDisconnect: Boolean) -> Unit
) {
    // A back press or an outside tap only hides the dialog. The caller gets no answer in that
    // case, which is different from tapping Cancel.
    Dialog(
        onDismissRequest = {
            showDialog.value = false
        },
    ) {
        // The 8.dp rounded background is applied before padding(24.dp), so the padding sits inside
        // the coloured card and not around it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(ColorC1D, RoundedCornerShape(8.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title is held to one line, so a long translation is cut off instead of wrapping.
            Text(
                modifier = Modifier.padding(
                    vertical = 16.dp,
                ),
                text = stringResource(id = R.string.connect_to_new_device),
                style = AppTextStyle.typography.subtitle1.copy(
                    fontSize = 18.sp,
                    color = ColorWhite,
                    lineHeight = 19.sp,
                ),
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
            Row(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // Both buttons use weight(1F), so they split the row's width evenly and each label
                // is centred in its half.
                Text(
                    modifier = Modifier
                        .weight(1F)
                        .clickableSingle {
                            // The callback runs before the flag is cleared, so showDialog is still
                            // true while the caller handles the choice.
                            onConnect.invoke(false)
                            showDialog.value = false
                        },
                    text = stringResource(id = R.string.cancel),
                    style = AppTextStyle.typography.caption.copy(
                        fontSize = 14.sp,
                        color = ColorWhite,
                    ),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
                Text(
                    modifier = Modifier
                        .weight(1F)
                        .clickableSingle {
                            // Only this button passes true. The caller decides what connecting
                            // involves.
                            onConnect.invoke(true)
                            showDialog.value = false
                        },
                    text = stringResource(id = R.string.connect),
                    style = AppTextStyle.typography.caption.copy(
                        fontSize = 14.sp,
                        color = Color5FF,
                    ),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            }
        }
    }
}
