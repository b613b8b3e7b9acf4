/*
 * Hosts the browser page as the only item of a lazy list that fills the rest of its parent column,
 * and connects the page's callbacks to state owned by the caller. Load progress makes the visible
 * flag true and stores the value in progress. Displayed text goes to onTextUrl. A finished url
 * clears the flag, posts GetUrlVideo to the view model when the url is not null, and scrolls back
 * to the top.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import co.garrebex.remote.universal.ui.screen.browser.WebViewPage
import co.garrebex.remote.universal.ui.theme.Color111
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Scrollable page holding the web view; a loaded video url is posted to the view model.
 */
@Composable
fun CastVideoListContent(
    paddingValues: PaddingValues,
    columnScope: ColumnScope,
    scrollState: LazyListState,
    url: MutableState<String>,
    visible: MutableState<Boolean>,
    progress: MutableFloatState,
    onTextUrl: MutableState<String>,
    webView: MutableState<WebView?>,
    scope: CoroutineScope,
    viewModel: CastVideoViewModel,
) {
    LazyColumn(
        modifier =
            with(columnScope) {
                // Weight only exists inside ColumnScope, hence with(columnScope); weight(1f, true)
                // gives the list the height left after its siblings, below the top padding.
                Modifier
                    .fillMaxWidth(1f)
                    .padding(top = paddingValues.calculateTopPadding())
                    .weight(1f, true)
            }.background(Color111, shape = RectangleShape),
        state = scrollState,
    ) {
        // There is exactly one item, so index 0 in scrollState is always the web page.
        item {
            WebViewPage(
                currentUrl = url,
                updateProgress = {
                    visible.value = true
                    progress.floatValue = it.toFloat()
                },
                updateTextUrl = {
                    onTextUrl.value = it
                },
                updateUrl = {
                    visible.value = false
                    if (it != null) viewModel.postAction(CastVideoAction.GetUrlVideo(it))
                    scope.launch {
                        // scrollToItem suspends, so it runs in the given scope; it also runs when
                        // the url is null.
                        scrollState.scrollToItem(0, 0)
                    }
                },
                webView = webView,
            )
        }
    }
}
