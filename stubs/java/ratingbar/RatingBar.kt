// Stands in for the compose rating bar library (renamed ratingbar.RatingBar, JitPack only, not
// served): a row of five stars as ui/screen/rating/view/RatingView.kt calls it.
package ratingbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp

private const val STAR_COUNT = 5

/**
 * Stars up to [rating] are tinted [starColor], the rest [backgroundColor]. When [isEditable], a tap
 * on a star sets the rating to that star's position (1 to 5).
 */
@Composable
fun RatingBar(
    rating: MutableState<Int>,
    isEditable: Boolean,
    starSize: Dp,
    spaceBetween: Dp,
    painter: Painter,
    starColor: Color,
    backgroundColor: Color,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(spaceBetween)) {
        repeat(STAR_COUNT) { index ->
            val position = index + 1
            Image(
                painter = painter,
                contentDescription = "star $position",
                colorFilter = ColorFilter.tint(if (position <= rating.value) starColor else backgroundColor),
                modifier = Modifier
                    .size(starSize)
                    .then(if (isEditable) Modifier.clickable { rating.value = position } else Modifier),
            )
        }
    }
}
