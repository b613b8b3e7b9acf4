/*
 * Builds a MediaInfo from the stored url, mime type, title, description and icon when invoked,
 * then asks the repository's device media player to play it. The play result reaches the emitter
 * through a PlayMediaLaunchListener that shares the same mime type, repository and emitter.
 */
package co.garrebex.fluttv.service.roku

import co.garrebex.fluttv.error.PlayMediaException
import com.connectsdk.core.MediaInfo
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Implementing ()->Unit lets this request be handed around and run as a plain function, and each
 * run builds a fresh MediaInfo.
 */
internal class PlayMediaAction(
    private val url: String,
    private val mimeType: String,
    private val title: String,
    private val description: String,
    private val icon: String,
    private val repository: RokuRepository,
    private val loop: Boolean,
    private val emitter: ObservableEmitter<in Boolean>
) : ()->Unit {

    override fun invoke() {
        val mediaInfo = MediaInfo.Builder(url, mimeType)
            .setTitle(title)
            .setDescription(description)
            .setIcon(icon)
            .build()
        // If deviceMediaPlayer is null, nothing plays and the emitter gets PlayMediaException.
        repository.deviceMediaPlayer?.playMedia(mediaInfo, loop, PlayMediaLaunchListener(
            mimeType, repository, emitter
        )) ?: emitter.tryOnError(PlayMediaException())
    }
}
