package co.garrebex.remote.universal.di.service

import co.garrebex.fluttv.community.Community

interface SharePreferenceInterface {
    //set check premium
    val isPremium: Boolean
    fun setIsPremium(value: Boolean)

    //set count Remote load ads
    val getCountLimitAdsRemote: Int
    fun setCountLimitAdsRemote(value: Int)
    //set count Cast load ads
    val getCountLimitAdsCast: Int
    fun setCountLimitAdsCast(value: Int)
    //set count bottom bar load ads
    val getCountLimitAdsBottomBar: Int
    fun setCountLimitAdsBottomBar(value: Int)

    //set rating
    val getCountRatingLimit: Int
    fun setCountRatingLimit(value: Int)

    /**
     * Null until setRemoteConfig has stored a non-blank value.
     */
    val remoteConfig: Map<String, Any>?
    fun setRemoteConfig(remoteConfig: Map<String, Any>)

    //set new day of month
    val getNewDayOfMonth: Int
    fun setNewDayOfMonth(value: Int)

    //limit for session
    //mobile remote
    val getCountSessionLimitRemote: Int
    fun setCountSessionLimitRemote(value: Int)

    //mobile cast
    val getCountSessionLimitCast: Int
    fun setCountSessionLimitCast(value: Int)

    //limit for day
    //mobile remote
    val getCountDayLimitRemote: Int
    fun setCountDayLimitRemote(value: Int)
    //mobile cast
    val getCountDayLimitCast: Int
    fun setCountDayLimitCast(value: Int)

    val getCountSession: Int
    fun setCountSession(value: Int)

    val getCertificateFireTV: String
    fun setCertificate(value: String)

    val getCountShowAds: Int
    fun setCountShowAds(value: Int)

    /**
     * True until setIsFirstOpen has been called.
     */
    val isFirstOpen: Boolean

    /**
     * Takes no value because the flag is only ever cleared, never set back.
     */
    fun setIsFirstOpen()

    val getSendEventPurchaseSuccess: Boolean
    fun setSendEventPurchaseSuccess(value: Boolean)

    val getSendEventPurchaseFail: Boolean
    fun setSendEventPurchaseFail(value: Boolean)

    val getSendEventPurchaseCancel: Boolean
    fun setSendEventPurchaseCancel(value: Boolean)

    /**
     * Adds the channel when add is true, otherwise removes one matching entry; onSuccess runs
     * after the updated list is saved.
     */
    fun addFavoriteChannel(add: Boolean, channel: Community.TVApp, onSuccess: () -> Unit)

    /**
     * Empty when no favourite has been saved.
     */
    val getFavoriteChannel: List<Community.TVApp>

    val getIsVibrate: Boolean
    fun setIsVibrate(value: Boolean)
}
