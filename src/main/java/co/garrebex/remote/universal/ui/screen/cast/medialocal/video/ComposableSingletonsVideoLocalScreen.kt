/*
 * Keeps one lazy-grid item lambda that places an empty Spacer; as an object field it is built once
 * and reused.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsVideoLocalScreen {

  /**
   * Modifier.size(180.dp) sets both width and height, so the grid cell gap is a 180 dp square.
   */
  @JvmField
  val lambda1: @Composable LazyGridItemScope.() -> Unit = { Spacer(modifier = Modifier.size(180.dp)) }
}
