/*
 * Holds a loaded app-open ad and whether the app came from the background, on top of the shared
 * AdState fields.
 */
package co.garrebex.mladkit.model

import co.garrebex.mladkit_core.model.AdState
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenAdState : AdState() {
    var ad: AppOpenAd? = null
    var isAppFromBackground: Boolean = false

    override fun toString(): String {
        // Appends the base class's string after this class's two fields.
        return "AppOpenAdState(ad=$ad, isAppFromBackground=$isAppFromBackground) ${super.toString()}"
    }
}
