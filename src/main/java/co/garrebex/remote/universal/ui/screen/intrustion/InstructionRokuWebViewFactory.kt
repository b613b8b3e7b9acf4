/*
 * Creates the WebView for the Roku instruction content, excluding it and its children from
 * autofill and letting the loaded page run JavaScript.
 */
package co.garrebex.remote.universal.ui.screen.intrustion

import android.content.Context
import android.os.Build
import android.webkit.WebView
import android.view.View

internal fun InstructionRokuWebViewFactory(context: Context): WebView {
    return WebView(context).apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26+ only call on the new WebView
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        // No URL is loaded here; loading happens in the update callback.
        settings.javaScriptEnabled = true
    }
}
