/*
 * Defines a closed set of update events, each carrying one new value: cast visibility, current
 * media with its index, premium flag, loading flag, or image results.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import co.garrebex.remote.universal.data.model.media.LocalMedia

sealed class CastImageOnlineEvent {
    data class UpdateShowCastImage(val isCast: Boolean) : CastImageOnlineEvent()
    /**
     * Both fields are nullable, so this event can carry no current media and no index.
     */
    data class UpdateMediaCurrent(val media: LocalMedia?,val indexMedia: Int?) : CastImageOnlineEvent()
    data class UpdatePremium(val isPremium: Boolean) : CastImageOnlineEvent()
    data class UpdateLoading(val isLoading: Boolean) : CastImageOnlineEvent()
    data class UpdateImagesResult(val imagesResult: List<LocalMedia>) : CastImageOnlineEvent()
}
