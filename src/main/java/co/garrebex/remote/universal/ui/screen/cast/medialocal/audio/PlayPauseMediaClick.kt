/*
 * Click callback that posts one play/pause action with the context to the audio view model, with
 * no cast-limit check.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import android.content.Context

internal class PlayPauseMediaClick(
    private val audioLocalViewModel: AudioLocalViewModel,
    private val context: Context,
): () -> Unit {
    override fun invoke() {
        audioLocalViewModel.postAction(AudioLocalAction.PlayPauseMedia(context))
    }
}
