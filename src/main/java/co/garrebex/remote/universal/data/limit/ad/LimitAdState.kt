package co.garrebex.remote.universal.data.limit.ad

import co.garrebex.remote.universal.data.model.media.MediaType

/**
 * showDialogLimit is set when the interstitial steps hand over to the limit dialog; rewardedApps
 * holds the media types unlocked by a rewarded ad.
 */
data class LimitAdState(
    val showDialogLimit: Boolean = false,
    val rewardedApps: Set<MediaType> = emptySet()
) {
    fun isLimit(): Boolean = showDialogLimit
}
