/*
 * Posts a request to load local audio, then sets the shared firstOpen holder to true so any holder
 * of the same Ref sees the fetch was requested.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import android.content.Context
import kotlin.jvm.internal.Ref

private class FetchAudioOnFirstOpen(
    private val audioLocalViewModel: AudioLocalViewModel,
    private val context: Context,
    private val firstOpen: Ref.BooleanRef,
) : () -> Unit {
    override fun invoke() {
        audioLocalViewModel.postAction(AudioLocalAction.FetchGetAudio(context))
        firstOpen.element = true
    }
}
