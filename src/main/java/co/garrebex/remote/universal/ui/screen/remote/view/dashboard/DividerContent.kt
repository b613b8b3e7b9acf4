package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import co.garrebex.remote.universal.ui.composables.VSpacing

// Spacer item closing the dashboard grid
internal fun DividerContent(): @Composable LazyGridItemScope.() -> Unit = {
    VSpacing()
}
