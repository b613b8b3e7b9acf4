/*
 * Span callback for a single grid item, which gets no index. It makes that item take two cells of
 * the line.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import kotlin.jvm.internal.Lambda

internal object DashboardGridSpanTwo : Lambda<GridItemSpan>(1), (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(span: LazyGridItemSpanScope): GridItemSpan {
        return GridItemSpan(currentLineSpan = 2)
    }
}
