/*
 * Forwards WebView progress and title events to caller-supplied callbacks. Every progress value
 * goes to onLoading. Reaching 100 or receiving a title also calls onFinish with the current URL,
 * so onFinish can fire more than once per page.
 */
package co.garrebex.remote.universal.ui.screen.browser

import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView

class MkWebChromeClient(
    val onLoading: (Int) -> Unit,
    val onFinish: (String?) -> Unit,
    val onUrl: (String) -> Unit
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        onLoading(newProgress)
        if (newProgress > 0 && newProgress == WEB_PROGRESS_MAX) {
            onFinish(view.url)
        }
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap) {
        super.onReceivedIcon(view, icon)
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        super.onReceivedTitle(view, title)
        view.url?.let { onUrl(it) }
        onFinish(view.url)
    }

    companion object {
        private const val WEB_PROGRESS_MAX = 100
    }
}
