package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

import co.garrebex.remote.universal.ui.theme.ColorTransparent

// Transparent spacer item placed in the image grid.
internal val ImageLocalScreenTransparentItem: @Composable LazyGridItemScope.() -> Unit = {
    Spacer(
        modifier = Modifier
            .width(180.dp)
            .fillMaxHeight()
            .background(color = ColorTransparent, shape = RectangleShape)
    )
}
