/*
 * Relays WebView navigation events to caller callbacks. A page start resets progress to 0 through
 * onLoading. A page finish reports the WebView's current URL to onUrl and onFinish.
 */
package co.garrebex.remote.universal.ui.screen.browser

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class MkWebViewClient(
    val onLoading: (Int) -> Unit,
    val onUrl: (String) -> Unit,
    val onFinish: (String?) -> Unit
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Reads view.url rather than the url parameter. When it is null, onUrl is skipped and
        // onFinish receives null.
        view.url?.let { onUrl(it) }
        onFinish(view.url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        onLoading(0)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return super.shouldOverrideUrlLoading(view, request)
    }

}
