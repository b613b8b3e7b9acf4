/*
 * Shows a modal dialog with an illustration, a centered description and a single button, driven by
 * a boolean state the caller owns. The function only ever sets that flag to false and never reads
 * it, so the caller must compose DialogAllow only while the flag is true. Dismissing from outside
 * only clears the flag, while the button also calls onGotIt, so the caller can tell the two exits
 * apart.
 */
package co.garrebex.remote.universal.ui.screen.discover.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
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
fun DialogAllow(
    showDialog: MutableState<Boolean>,
    onGotIt: () -> Unit
) {
    // Back presses and taps outside the panel end up here: the dialog is hidden, but onGotIt is
    // not called.
    Dialog(
        onDismissRequest = {
            showDialog.value = false
        }
    ) {
        // Background is applied before padding, so the rounded panel includes the 16 dp side and
        // 24 dp top and bottom inset.
        Column(
            modifier = Modifier
                .fillMaxSize(1f)
                .background(Color127, shape = RoundedCornerShape(16.dp))
                .padding(horizontal = 16.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With aspectRatio(2f) the height is half the width, so a 280 dp wide image is 140 dp
            // tall.
            Image(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(2f),
                painter = painterResource(R.drawable.bg_allow),
                contentDescription = "icon_allow"
            )
            // Descriptions longer than five lines are cut off.
            Text(
                modifier = Modifier.padding(vertical = 16.dp),
                text = stringResource(R.string.dialog_allow_description),
                style = AppTextStyle.typography.body1.copy(
                    color = ColorWhite,
                    fontSize = 16.sp,
                    lineHeight = 19.sp
                ),
                textAlign = TextAlign.Center,
                maxLines = 5
            )
            // The click modifier comes before background and padding, so the whole padded button
            // area responds to taps.
            Text(
                modifier = Modifier
                    .clickableSingle {
                        // The flag is cleared before onGotIt runs, so the dialog is already marked
                        // hidden when the callback executes.
                        showDialog.value = false
                        onGotIt()
                    }
                    .background(Color7FF, shape = RoundedCornerShape(12.dp))
                    .padding(horizontal = 32.dp, vertical = 12.dp),
                text = stringResource(R.string.lb_got_it),
                style = AppTextStyle.typography.h2.copy(
                    color = ColorWhite,
                    fontSize = 18.sp,
                    lineHeight = 21.sp
                )
            )
        }
    }
}
