/*
 * Posts an image fetch request for the stored context to ImageLocalViewModel, then sets the shared
 * firstOpen flag to true.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import android.content.Context
import kotlin.jvm.internal.Ref

internal class FetchImagesOnFirstOpen(
    private val imageLocalViewModel: ImageLocalViewModel,
    private val context: Context,
    private val firstOpen: Ref.BooleanRef
) : () -> Unit {
    override fun invoke() {
        imageLocalViewModel.postAction(ImageLocalAction.FetchGetImages(context))
        firstOpen.element = true
    }
}
