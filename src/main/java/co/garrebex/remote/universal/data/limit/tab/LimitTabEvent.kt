/*
 * Closed set of one-off signals for the limit tab. Each case except one carries a single Boolean
 * telling the receiver whether to show a subscription screen, an ad or a rating, or whether a
 * limit is on.
 */
package co.garrebex.remote.universal.data.limit.tab

sealed class LimitTabEvent {
    /**
     * Only case without a payload.
     */
    object UpdatePremium : LimitTabEvent()
    data class ShowSubscriptionRemote(val showSubscription: Boolean) : LimitTabEvent()
    data class ShowSubscriptionCast(val showSubscription: Boolean) : LimitTabEvent()
    data class ShowInterstitialAdsRemote(val showInterstitialAds: Boolean) : LimitTabEvent()
    data class ShowInterstitialAdsCast(val showInterstitialAds: Boolean) : LimitTabEvent()
    data class ShowInterstitialAdsBottomBar(val showInterstitialAds: Boolean) : LimitTabEvent()
    data class ShowRatingRemote(val showRating: Boolean) : LimitTabEvent()
    data class InitLimitRemote(val onLimit: Boolean) : LimitTabEvent()
    data class InitLimitCast(val onLimit: Boolean) : LimitTabEvent()
}
