/*
 * Loads the package-level url each time Compose runs the AndroidView update.
 */
package co.garrebex.remote.universal.ui.screen.intrustion

import android.webkit.WebView

internal fun InstructionRokuWebViewUpdate(it: WebView) {
    it.loadUrl(url)
}
