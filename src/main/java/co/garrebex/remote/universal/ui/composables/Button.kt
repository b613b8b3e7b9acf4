/*
 * Two themed button composables built from shared dimensions and theme colors. AppBarButton makes
 * a fixed-size circular tap target around centered content. AppButton wraps a Material3 Button
 * with a transparent container, so a rounded themed background drawn underneath it shows through.
 */
package co.garrebex.remote.universal.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.theme.AppThemeManager
import co.garrebex.remote.universal.widget.clickableSingle

@Composable
fun AppBarButton(
    onPressed: () -> Unit,
    content: @Composable () -> Unit
) {
    // The circle clip comes before clickableSingle so anything that modifier draws stays inside
    // the circle, and padding comes after it so the padded edge is still part of the tap area.
    Box(
        modifier = Modifier
            .height(AppDimens.appBarButtonHeight)
            .width(AppDimens.appBarButtonWidth)
            .clip(CircleShape)
            .clickableSingle { onPressed() }
            .padding(horizontal = AppDimens.smallSpacing, vertical = 0.dp),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

@Composable
fun AppButton(
    modifier: Modifier = Modifier,
    onPressed: () -> Unit,
    content: @Composable () -> Unit,
) {
    // The background is painted before the clip and the container is transparent, so the visible
    // fill is btnColor with rounded corners; the caller's modifier is chained last and works
    // inside the full-width, clipped area set up here.
    Button(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                AppThemeManager.colorTheme.btnColor,
                RoundedCornerShape(AppDimens.regularSpacing)
            )
            .clip(RoundedCornerShape(AppDimens.regularSpacing))
            .then(modifier),
        onClick = onPressed,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            disabledContentColor = Color.Unspecified,
            contentColor = Color.Unspecified,
            disabledContainerColor = Color.Unspecified
        )
    ) {
        content()
    }
}
