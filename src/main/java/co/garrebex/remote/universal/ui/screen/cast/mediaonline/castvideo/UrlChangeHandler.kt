/*
 * Writes each received string into the url state, overwriting the previous value.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import androidx.compose.runtime.MutableState

class UrlChangeHandler(
    private val url: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        url.value = it
    }

}
