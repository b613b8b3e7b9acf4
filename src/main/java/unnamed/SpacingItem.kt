/*
 * Adds a fixed 24dp vertical gap between lazy list sections through VSpacing.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import co.garrebex.remote.universal.ui.composables.VSpacing

@Composable
fun LazyItemScope.SpacingItem() {
    VSpacing(24.dp)
}
