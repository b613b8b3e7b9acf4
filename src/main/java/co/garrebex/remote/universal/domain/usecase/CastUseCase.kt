/*
 * Thin front over CastApi for playlist-style casting of LocalMedia. Every member forwards straight
 * to castApi, so the queue position, replay state and shuffle state live there, and each read
 * reaches castApi again.
 */
package co.garrebex.remote.universal.domain.usecase

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.cast.CastApi
import co.garrebex.remote.universal.data.model.media.LocalMedia

class CastUseCase(
    private val castApi: CastApi,
) {
    fun isNextMedia() = castApi.isNextMedia

    fun isPrevious() = castApi.isPrevious

    fun previousMedia() {
        castApi.previousMedia()
    }

    /**
     * A custom getter with no backing field: each read asks castApi again instead of keeping the
     * value from construction time.
     */
    val mediaCurrent get() = castApi.mediaCurrent

    val replayMedia get() = castApi.replayMedia

    val shuffleMedia get() = castApi.shuffleMedia

    fun replayMedia() {
        castApi.replayMedia()
    }

    fun shuffleMedia() {
        castApi.shuffleMedia()
    }

    fun nextMedia() {
        castApi.nextMedia()
    }

    /**
     * Both the chosen item and the list are nullable and are passed on untouched. What a null
     * means is left to castApi.
     */
    fun playMedia(
        media: LocalMedia?,
        medias: List<LocalMedia>?,
    ) {
        castApi.playMedia(media, medias)
    }

    fun setSeek(
        request: Community.SeekingInfo,
        onError: () -> Unit,
    ) {
        castApi.setSeek(request, onError)
    }

    fun playPauseMedia() {
        castApi.playPauseMedia()
    }

    fun closeMedia() {
    }
}
