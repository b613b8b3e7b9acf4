/*
 * Builds the bottom bar from BottomBrowser and an optional spacer. Back and forward act on the
 * shared webView holder, and do nothing while it is null. The button count is the size of
 * listVideo in the current state, so it changes when the state changes. Opening the cast sheet
 * suspends, so it is launched in the given scope.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import android.webkit.WebView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.garrebex.remote.universal.ui.screen.browser.BottomBrowser
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.ViewSpace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Bottom bar of the cast video screen: browser controls, plus a spacer while casting.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CastVideoSheetContent(
    viewState: State<CastVideoState>,
    webView: MutableState<WebView?>,
    isCasting: Boolean,
    scope: CoroutineScope,
    castModalSheet: ModalBottomSheetState,
) {
    Column(
        modifier =
            Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BottomBrowser(
            { webView.value?.goBack() },
            { webView.value?.goForward() },
            viewState.value.listVideo.size,
            { scope.launch { castModalSheet.show() } },
        )
        // The 60 dp spacer is only added while casting, which makes the bar taller by that amount.
        if (isCasting) {
            ViewSpace(60.dp)
        }
    }
}
