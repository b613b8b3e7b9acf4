package co.garrebex.mladkit.base

import android.app.Activity
import co.garrebex.mladkit.model.AdmobAdListener
import co.garrebex.mladkit_core.model.AdDisplayStatus
import co.garrebex.mladkit_core.model.AdState

/**
 * Loads and shows one kind of full-screen ad. adState is shared with PopupAdHelper, which stores
 * each loaded ad in it; adListener hears the ad's events.
 */
abstract class IAdLoader(
    val adState: AdState,
    listener: AdmobAdListener?,
) {
    protected val adListener: AdmobAdListener? = listener

    abstract fun load(adId: String, listener: IntOnAdLoadListener)

    abstract fun showAd(activity: Activity, onCompleted: ((AdDisplayStatus) -> Unit)?)
}
