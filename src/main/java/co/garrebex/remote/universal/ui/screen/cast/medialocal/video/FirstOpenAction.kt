/*
 * Starts loading videos with the given context, then sets firstOpen to true, so any holder of the
 * same BooleanRef sees it set.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import android.content.Context

import kotlin.jvm.internal.Ref

internal class FirstOpenAction(
    private val videoLocalViewModel: VideoLocalViewModel,
    private val context: Context,
    private val firstOpen: Ref.BooleanRef
) : () -> Unit {
    override fun invoke() {
        videoLocalViewModel.postAction(VideoLocalAction.FetchGetVideos(context))
        firstOpen.element = true
    }
}
