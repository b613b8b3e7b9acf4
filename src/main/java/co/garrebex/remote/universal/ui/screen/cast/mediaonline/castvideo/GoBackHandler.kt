/*
 * Steps the held WebView back one history entry, and does nothing when no WebView is set or there
 * is no back history.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import android.webkit.WebView

import androidx.compose.runtime.MutableState

class GoBackHandler(
    private val webView: MutableState<WebView?>
) : Function0<Unit> {
    override fun invoke() {
        if (webView.value?.canGoBack() == true) {
            webView.value?.goBack()
        }
    }

}
