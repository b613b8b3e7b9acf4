/*
 * Click callback that posts the replay action to the audio view model, with no cast-limit check.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

internal class ReplayAudioClick(
    private val audioLocalViewModel: AudioLocalViewModel,
): () -> Unit {
    override fun invoke() {
        audioLocalViewModel.postAction(AudioLocalAction.ReplayAudioAction)
    }
}
