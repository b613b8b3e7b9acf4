/*
 * Moves the held WebView forward one history entry, and does nothing when no WebView is set or
 * there is no forward history.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import android.webkit.WebView

import androidx.compose.runtime.MutableState

class GoForwardHandler(
    private val webView: MutableState<WebView?>
) : Function0<Unit> {
    override fun invoke() {
        if (webView.value?.canGoForward() == true) {
            webView.value?.goForward()
        }
    }

}
