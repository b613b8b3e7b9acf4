/*
 * Asks ImageLocalViewModel to step back to the previous media, passing along the context given at
 * construction.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import android.content.Context

internal class PreviousMediaAction(
    private val imageLocalViewModel: ImageLocalViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        imageLocalViewModel.postAction(ImageLocalAction.PreviousMedia(context))
    }
}
