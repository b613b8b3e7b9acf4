/*
 * Shows a modal message with centered text above one "Ok" button. Both the button and the dialog's
 * own dismiss request, such as a back press or an outside tap, call the same onDismiss, so the
 * caller decides when the dialog goes away.
 */
package co.garrebex.remote.universal.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog

import co.garrebex.remote.universal.ui.composables.AppButton
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.AppThemeManager

@Composable
fun AppDialog(msg: String, onDismiss: () -> Unit) {
    // Dialog never hides itself; onDismiss must stop composing AppDialog or it stays on screen.
    Dialog(onDismissRequest = { onDismiss.invoke() }) {
        val shape = RoundedCornerShape(AppDimens.regularSpacing)
        // One shape serves both background and clip, so the fill and any child content share the
        // same rounded corners.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppThemeManager.colorTheme.primary, shape)
                .clip(shape)
        ) {
            val dialogPadding = Modifier.padding(AppDimens.regularSpacing)
            Column(modifier = dialogPadding) {
                Text(
                    text = msg,
                    modifier = Modifier.fillMaxWidth(),
                    style = AppTextStyle.typography.body1,
                    textAlign = TextAlign.Center
                )
                // Using the same spacing as the padding and corner radius keeps the gaps even.
                VSpacing(AppDimens.regularSpacing)
                AppButton(
                    onPressed = { onDismiss.invoke() }
                ) {
                    Text("Ok")
                }
            }
        }
    }
}
