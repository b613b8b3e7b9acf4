/*
 * Shows a modal prompt with a title, a description and two buttons, one that just closes it and
 * one that runs the caller's onOpen action before closing. Visibility lives in the caller's
 * showDialog state. This composable only ever writes that state and never reads it, so the caller
 * must check showDialog.value and compose the dialog only while it is true.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.dialogpermisson

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color127
import co.garrebex.remote.universal.ui.theme.Color7FF
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle

/**
 * Both buttons set showDialog to false, which is the only way the prompt goes away. Setting closes
 * it only after onOpen has returned.
 */
@Composable
fun PermissionDialog(
    showDialog: MutableState<Boolean>,
    onOpen: () -> Unit
){
    // Dismissing from outside keeps the dialog shown; only the buttons close it.
    Dialog(
        onDismissRequest = { showDialog.value = true },
    ) {
        // The background is applied before the padding, so the 16 dp horizontal and 12 dp vertical
        // insets fall inside the rounded fill rather than outside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color127,
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(16.dp, 12.dp),
        ) {
            // The title is held to one line, so text longer than the dialog's width is clipped
            // rather than wrapped.
            Text(
                text = stringResource(R.string.permission_dialog_title),
                style = AppTextStyle.typography.h1.copy(
                    color = ColorWhite,
                    fontSize = 24.sp
                ),
                modifier = Modifier.padding(vertical = 16.dp),
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
            // The description may wrap to five lines; anything beyond the fifth is clipped.
            Text(
                text = stringResource(R.string.permission_dialog_description),
                style = AppTextStyle.typography.caption.copy(
                    color = ColorWhite,
                    fontSize = 14.sp
                ),
                modifier = Modifier.padding(vertical = 8.dp),
                textAlign = TextAlign.Center,
                maxLines = 5,
            )
            // After the 32 dp side insets, each button's weight of 1 gives it an equal half of the
            // remaining width.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(32.dp, 12.dp),
            ) {
                // The clickable modifier comes before background and padding, so the whole padded
                // area responds to taps. This button only hides the dialog and never calls onOpen.
                Text(
                    text = stringResource(R.string.latter),
                    Modifier
                        .weight(1f)
                        .clickableSingle(onClick = { showDialog.value = false })
                        .background(
                            color = Color.Transparent, shape = RoundedCornerShape(12.dp)
                        )
                        .padding(vertical = 8.dp),
                    style = AppTextStyle.typography.h1.copy(
                        color = ColorWhite,
                        fontSize = 18.sp,
                        lineHeight = 21.sp
                    ),
                    textAlign = TextAlign.Center,
                )
                // onOpen is called before showDialog is cleared, so if onOpen throws, the dialog
                // stays open.
                Text(
                    text = "Setting",
                    Modifier
                        .weight(1f)
                        .clickableSingle(onClick = {
                            onOpen()
                            showDialog.value = false
                        })
                        .background(
                            color = Color7FF, shape = RoundedCornerShape(12.dp)
                        )
                        .padding(vertical = 8.dp),
                    style = AppTextStyle.typography.h1.copy(
                        color = ColorWhite,
                        fontSize = 18.sp,
                        lineHeight = 21.sp
                    ),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
