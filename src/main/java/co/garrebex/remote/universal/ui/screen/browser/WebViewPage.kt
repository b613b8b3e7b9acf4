package co.garrebex.remote.universal.ui.screen.browser

import android.annotation.SuppressLint
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * The in-app browser page: a WebView that loads [currentUrl] and reports loading progress, the
 * address it shows, and each page URL it finished (for the video lookup). The WebView is kept in
 * [webView] so back and forward buttons can drive it.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewPage(
    currentUrl: MutableState<String>,
    updateProgress: (Int) -> Unit,
    updateTextUrl: (String) -> Unit,
    updateUrl: (String?) -> Unit,
    webView: MutableState<WebView?>,
) {
    // The address last handed to the WebView: a new one typed in the toolbar is loaded, while the
    // pages the user browses to keep the view where it is.
    val loaded = remember { arrayOf(currentUrl.value) }
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webViewClient = MkWebViewClient(
                    onLoading = updateProgress,
                    onUrl = updateTextUrl,
                    onFinish = updateUrl
                )
                webChromeClient = MkWebChromeClient(
                    onLoading = updateProgress,
                    onFinish = updateUrl,
                    onUrl = updateTextUrl
                )
                loadUrl(currentUrl.value)
                webView.value = this
            }
        },
        update = { view ->
            if (currentUrl.value != loaded[0]) {
                loaded[0] = currentUrl.value
                view.loadUrl(currentUrl.value)
            }
        }
    )
}
