/*
 * Deferred play request. It captures the media URL, type, metadata and loop flag, and on
 * invocation passes them with the emitter to SamsungRepository.performPlayMedia, so playback can
 * be started later as a plain callback.
 */
package co.garrebex.fluttv.service.samsung

import io.reactivex.rxjava3.core.ObservableEmitter

internal class PlayMediaAction constructor(
    private val repository: SamsungRepository,
    private val emitter: ObservableEmitter<Any>,
    private val url: String, private val mimeType: String, private val title: String,
    private val description: String,
    private val icon: String,
    private val loop: Boolean
) : () -> Unit {
    override fun invoke() {
        repository.performPlayMedia(
            emitter = emitter,
            url = url,
            mimeType = mimeType,
            title = title,
            description = description,
            icon = icon,
            loop = loop
        )
    }

}
