package co.garrebex.remote.universal.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.SystemClock
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.navigation.ScreenName
import kotlin.math.cos
import kotlin.math.sin

/**
 * A click that drops taps coming within 500 ms of the last one it let through, so a double tap
 * does not navigate or purchase twice. The ripple is the default one.
 */
fun Modifier.clickableSingle(enabled: Boolean = true, onClick: () -> Unit): Modifier = composed {
    val lastClick = remember { mutableStateOf<Long?>(null) }
    clickable(enabled = enabled) {
        val now = SystemClock.elapsedRealtime()
        val last = lastClick.value
        if (last == null || now - last >= 500L) {
            lastClick.value = now
            onClick()
        }
    }
}

/** A click with no ripple or other indication. */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = null, onClick = onClick)

/**
 * Fills the background with a linear gradient of [colors]. [orientation] is the direction in
 * degrees, counter-clockwise from left-to-right: -90 runs top to bottom, -45 from top-left to
 * bottom-right.
 */
fun Modifier.gradientBackground(colors: List<Color>, orientation: Float): Modifier = drawBehind {
    val angle = Math.toRadians(orientation.toDouble())
    val half = Offset(cos(angle).toFloat() * size.width / 2, -sin(angle).toFloat() * size.height / 2)
    drawRect(Brush.linearGradient(colors, start = center - half, end = center + half))
}

/** The screen width in dp, from the current configuration. */
val screenWidth: Dp
    @Composable get() = LocalConfiguration.current.screenWidthDp.dp

/** This many sp, divided by the font scale, so the text keeps its size whatever the user's font setting. */
@Composable
fun Int.scaledSp(): TextUnit = (this / LocalDensity.current.fontScale).sp

/**
 * Lays out [count] cells in rows of [columnCount], each row one lazy item with [modifier]. Cells
 * share the row width equally and get their flat index; a short last row is padded with spacers.
 */
fun LazyListScope.gridItems(
    count: Int,
    columnCount: Int,
    modifier: Modifier = Modifier,
    itemContent: @Composable (index: Int) -> Unit
) {
    val rows = (count + columnCount - 1) / columnCount
    items(rows) { row ->
        Row(modifier = modifier) {
            for (column in 0 until columnCount) {
                val index = row * columnCount + column
                if (index < count) {
                    Box(modifier = Modifier.weight(1f)) { itemContent(index) }
                } else {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Like [gridItems], over the elements of [data]. Each row is one lazy item whose key is [key] of
 * its first element, so keys must be distinct across the list.
 */
fun <T> LazyListScope.gridItemsIndex(
    data: List<T>,
    columnCount: Int,
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    key: ((item: T) -> Any)? = null,
    itemContent: @Composable (item: T) -> Unit
) {
    val rows = data.chunked(columnCount)
    items(rows.size, key = key?.let { k -> { row: Int -> k(rows[row].first()) } }) { row ->
        Row(modifier = modifier, horizontalArrangement = horizontalArrangement) {
            for (column in 0 until columnCount) {
                if (column < rows[row].size) {
                    Box(modifier = Modifier.weight(1f)) { itemContent(rows[row][column]) }
                } else {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/** The crown icon shown to non-premium users; a tap opens the subscription screen. */
@Composable
fun IconSubscription(navController: NavController) {
    Image(
        painter = painterResource(R.drawable.ic_crown),
        contentDescription = "icon subscription",
        modifier = Modifier
            .size(40.dp)
            .clickableSingle {
                navController.navigate(ScreenName.SubscriptionScreen.route)
            }
    )
}

/** The Activity this context belongs to, unwrapping ContextWrapper layers; throws if there is none. */
fun Context.findActivity(): Activity {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    throw IllegalStateException("no activity")
}
