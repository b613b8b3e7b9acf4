/*
 * Span callback for indexed grid items. It gives every item exactly one cell of the line, whatever
 * its index.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import kotlin.jvm.internal.Lambda

internal object DashboardGridSpanOne : Lambda<GridItemSpan>(2), (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Neither the scope nor the index is read.
     */
    override fun invoke(
        items: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan {
        return GridItemSpan(1)
    }
}
