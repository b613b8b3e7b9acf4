/*
 * Renders a modal permission prompt as a rounded card holding a centred title, a description of up
 * to five lines and a row of two equal-width buttons. Visibility is controlled through the
 * caller's showDialog state, which both buttons set to false. The dialog stays composed as long as
 * the caller keeps calling PermissionDialog, so the caller must read that state to take it off
 * screen. The second button also runs onOpen before hiding the dialog.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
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
 * Takes the shared visibility state rather than a close callback, so closing is a plain write of
 * false that recomposes whatever reads showDialog.
 */
@Composable
fun PermissionDialog(showDialog: MutableState<Boolean>, onOpen: () -> Unit) {
    Dialog(
        // A dismiss request keeps the dialog shown; only the buttons close it.
        onDismissRequest = { showDialog.value = true },
    ) {
        // The background is applied before the padding, so the 16dp rounded card spans the padded
        // area and the content sits 16dp in from its sides and 12dp from top and bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    shape = RoundedCornerShape(16.dp),
                    color = Color127
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Limited to one line with the default clipping overflow, so a title wider than the
            // card is cut off rather than wrapped.
            Text(
                text = stringResource(R.string.permission_dialog_title),
                modifier = Modifier.padding(vertical = 16.dp),
                style = AppTextStyle.typography.h1.copy(
                    color = ColorWhite,
                    fontSize = 24.sp,
                ),
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
            // Allowed up to five lines, so a longer description wraps onto several lines before
            // anything is clipped.
            Text(
                text = stringResource(R.string.permission_dialog_description),
                modifier = Modifier.padding(vertical = 8.dp),
                style = AppTextStyle.typography.body1.copy(
                    color = ColorWhite,
                    fontSize = 14.sp
                ),
                textAlign = TextAlign.Center,
                maxLines = 5
            )
            // Both buttons take weight 1f, so they split the width left after the 32dp side
            // padding evenly: in a 300dp wide row each gets (300 - 64) / 2 = 118dp.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 32.dp, vertical = 12.dp)
            ) {
                // clickableSingle is applied before the padding, so each tap area includes the 8dp
                // vertical padding. The transparent background makes this button text only, while
                // the other button is filled with Color7FF.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .clickableSingle { showDialog.value = false }
                        .background(
                            shape = RoundedCornerShape(12.dp),
                            color = Color.Transparent
                        )
                        .padding(vertical = 8.dp),
                    text = stringResource(R.string.latter),
                    style = AppTextStyle.typography.h1.copy(
                        color = ColorWhite,
                        fontSize = 18.sp,
                        lineHeight = 21.sp,
                    ),
                    textAlign = TextAlign.Center
                )
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .clickableSingle {
                            // onOpen runs before the state is cleared, so if it throws, showDialog
                            // stays true and the dialog remains visible.
                            onOpen()
                            showDialog.value = false
                        }
                        .background(
                            shape = RoundedCornerShape(12.dp),
                            color = Color7FF
                        )
                        .padding(vertical = 8.dp),
                    text = "Setting",
                    style = AppTextStyle.typography.h1.copy(
                        color = ColorWhite,
                        fontSize = 18.sp,
                        lineHeight = 21.sp,
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
