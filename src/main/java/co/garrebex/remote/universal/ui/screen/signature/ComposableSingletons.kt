/*
 * Holds two shared composable lambdas that take a SliderState, one drawing a slider thumb from a
 * drawable and one drawing its track. The track gets the same grey for its active and inactive
 * parts, so the filled span looks no different from the rest.
 */
package co.garrebex.remote.universal.ui.screen.signature

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.res.AppDimens
import image.DrawableImage

/**
 * The opt-in is needed because SliderState and the state-based SliderDefaults.Track are
 * experimental Material3 APIs. As an object, it builds each lambda once for every caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object ComposableSingletons {
    // Slider thumb
    val lambda1: @Composable (SliderState) -> Unit = {
        DrawableImage(
            R.drawable.ic_adjustment_thumb,
            "",
            Modifier.size(AppDimens.mediumSpacing)
        )
    }

    // Slider track
    val lambda2: @Composable (SliderState) -> Unit = { it: SliderState ->
        val color = Color(0xFFD1D1D6)
        SliderDefaults.Track(
            sliderState = it,
            modifier = Modifier.height(AppDimens.tinySpacing),
            colors = SliderDefaults.colors(
                activeTrackColor = color,
                inactiveTrackColor = color
            )
        )
    }
}
