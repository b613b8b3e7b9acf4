/*
 * Displays a centered placeholder line reading "Empty Channel" across the full width of a lazy
 * list item, 32dp below the item above, in white 18sp body text with 24sp line height. The text is
 * a literal rather than a string resource.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorWhite

@Composable
fun LazyItemScope.EmptyChannelText() {
    Text(
        text = "Empty Channel",
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 32.dp),
        textAlign = TextAlign.Center,
        style = AppTextStyle.typography.body1.copy(
            color = ColorWhite,
            lineHeight = 24.sp,
            fontSize = 18.sp
        ),
    )
}
