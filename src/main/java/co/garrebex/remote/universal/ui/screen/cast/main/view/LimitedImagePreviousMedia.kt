/*
 * Mirrors LimitedImageNextMedia but steps backward: invoking it posts CastPress to the usage view
 * model, then PreviousMedia with the stored Context to the local image view model.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import android.content.Context
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalViewModel

internal class LimitedImagePreviousMedia(
    private val limitUsageViewModel: LimitUsageViewModel,
    private val imageLocalViewModel: ImageLocalViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Posted before the media action; no result is read, so PreviousMedia is posted regardless
        // of how CastPress is handled.
        limitUsageViewModel.postAction(LimitUsageAction.CastPress)
        imageLocalViewModel.postAction(ImageLocalAction.PreviousMedia(context))
    }
}
