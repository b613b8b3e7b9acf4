/*
 * Holds two identical lazy-list item lambdas, each calling ViewSpace(180.dp); as object fields
 * they are built once and reused.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsUIVideoLocal {

  @JvmField
  val lambda1: @Composable LazyItemScope.() -> Unit = { ViewSpace(180.dp) }

  @JvmField
  val lambda2: @Composable LazyItemScope.() -> Unit = { ViewSpace(180.dp) }
}
