/*
 * Shows a modal error box with a fixed title, the caller's message and a Close button. The caller
 * owns showDialog. A dismiss request writes true back to it, so the box stays open. Only the Close
 * button calls onClose and then sets showDialog to false. The message is held to one line.
 */
package co.garrebex.remote.universal.ui.screen.discover.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import co.garrebex.remote.universal.ui.theme.Color127
import co.garrebex.remote.universal.ui.theme.Color7FF
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle

@Composable
fun DialogError(textError: String, showDialog: MutableState<Boolean>, onClose: () -> Unit) {
    Dialog(
        // Dismissing keeps the dialog shown; it closes only through the close button.
        onDismissRequest = {
            showDialog.value = true
        },
    ) {
        // The 16.dp rounded background is applied before padding(16.dp, 24.dp), which puts 16.dp
        // of horizontal and 24.dp of vertical space inside the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color127, RoundedCornerShape(16.dp))
                .padding(16.dp, 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                modifier = Modifier.padding(
                    vertical = 16.dp,
                ),
                text = stringResource(id = R.string.error),
                style = AppTextStyle.typography.h1.copy(
                    fontSize = 24.sp,
                    color = ColorWhite,
                ),
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
            // With maxLines = 1, a long error message is cut off after its first line instead of
            // wrapping onto more lines.
            Text(
                modifier = Modifier.padding(vertical = 10.dp),
                text = textError,
                style = AppTextStyle.typography.caption.copy(
                    fontSize = 14.sp,
                    color = ColorWhite,
                ),
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
            // clickableSingle comes before background and padding in the modifier chain. The tap
            // area therefore covers the whole coloured button, including the 32.dp by 12.dp
            // padding around the label, not just the text.
            Text(
                modifier = Modifier
                    .clickableSingle {
                        // onClose runs before the flag is cleared, so showDialog is still true
                        // while the caller reacts to the close.
                        onClose.invoke()
                        showDialog.value = false
                    }
                    .background(Color7FF, RoundedCornerShape(12.dp))
                    .padding(32.dp, 12.dp),
                text = stringResource(id = R.string.close),
                style = AppTextStyle.typography.h1.copy(
                    fontSize = 18.sp,
                    color = ColorWhite,
                    lineHeight = 21.sp,
                )
            )
        }
    }
}
