/*
 * Callback that CheckLimitNextMedia builds when the current type is IMAGE: invoking it posts
 * CastPress to the usage view model, then NextMedia with the stored Context to the local image
 * view model.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import android.content.Context
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalViewModel

internal class LimitedImageNextMedia(
    private val limitUsageViewModel: LimitUsageViewModel,
    private val imageLocalViewModel: ImageLocalViewModel,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Posted first; nothing waits on it, so the next action always follows in the same call.
        limitUsageViewModel.postAction(LimitUsageAction.CastPress)
        imageLocalViewModel.postAction(ImageLocalAction.NextMedia(context))
    }
}
