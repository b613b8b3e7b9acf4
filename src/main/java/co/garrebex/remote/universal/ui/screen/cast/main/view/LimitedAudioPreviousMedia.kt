/*
 * Mirrors LimitedAudioNextMedia but steps backward: invoking it posts CastPress to the usage view
 * model, then PreviousMedia with the stored Context to the local audio view model.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import android.content.Context
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModel

internal class LimitedAudioPreviousMedia(
    private val limitUsageViewModel: LimitUsageViewModel,
    private val audioLocalViewModel: AudioLocalViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Posted before the media action; no result is read, so PreviousMedia is posted either
        // way.
        limitUsageViewModel.postAction(LimitUsageAction.CastPress)
        audioLocalViewModel.postAction(AudioLocalAction.PreviousMedia(context))
    }
}
