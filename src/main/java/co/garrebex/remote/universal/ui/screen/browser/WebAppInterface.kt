/*
 * Exposes showToast to page JavaScript. Each call sets the shared infoDialog state to true and
 * shows the message as a short toast.
 */
package co.garrebex.remote.universal.ui.screen.browser

import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.compose.runtime.MutableState

class WebAppInterface(private val mContext: Context, var infoDialog: MutableState<Boolean>) {

    @JavascriptInterface
    fun showToast(toast: String) {
        infoDialog.value = true
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show()
    }

}
