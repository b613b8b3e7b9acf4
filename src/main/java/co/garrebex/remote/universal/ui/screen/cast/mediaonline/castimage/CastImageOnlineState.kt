/*
 * Holds the screen state for searching online images and casting them: the result list, the
 * current image and its index, the next and previous flags, and loading, cast and premium flags.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import co.garrebex.remote.universal.data.model.media.LocalMedia

data class CastImageOnlineState(
    val isLoading: Boolean = false,
    val isCast: Boolean = false,
    val imageCurrent: LocalMedia? = null,
    val indexImage: Int? = 0,
    val enableNext: Boolean = false,
    val enablePrevious: Boolean = false,
    val imagesResult: List<LocalMedia> = mutableListOf(),
    val isPremium: Boolean = false
)
