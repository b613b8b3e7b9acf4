/*
 * Callback that CheckLimitNextMedia hands to checkLimitUsage for local audio: invoking it posts
 * CastPress to the usage view model, then a NextMedia action to the audio view model.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import android.content.Context
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModel

internal class LimitedAudioNextMedia(
    private val limitUsageViewModel: LimitUsageViewModel,
    private val audioLocalViewModel: AudioLocalViewModel,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Posted before the media action; no result is read, so the second post happens no matter
        // how CastPress is handled.
        limitUsageViewModel.postAction(LimitUsageAction.CastPress)
        // The second argument is true only here; the local image and video next actions take just
        // the Context.
        audioLocalViewModel.postAction(AudioLocalAction.NextMedia(context, true))
    }
}
