/*
 * Keeps three fixed composable lambdas as fields of one object: a blank grid item, a hint text and
 * a search icon. Each is built once and the same instance can be passed to any slot that expects
 * that lambda type. None reads state or parameters, so sharing them carries no per-screen data.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite

@Suppress("ktlint")
internal object ComposableSingletonsCastImageOnlineScreen {
    /**
     * Has a LazyGridItemScope receiver, so it fits a lazy grid item slot. It draws a transparent
     * block 180 dp tall across the full width as empty space.
     */
    @JvmField
    val lambda1: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .height(180.dp)
                .fillMaxWidth(1f)
                .background(ColorTransparent, shape = RectangleShape),
        )
    }

    /**
     * Caption style with the font size raised to 14 sp.
     */
    @JvmField
    val lambda2: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.search_or_type_url),
            style = AppTextStyle.typography.caption.copy(fontSize = 14.sp),
        )
    }

    /**
     * The content description is the fixed text ic_search, not a string resource.
     */
    @JvmField
    val lambda3: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = "ic_search",
            tint = ColorWhite,
        )
    }
}
