/*
 * These are the user actions the intro subscription view model handles: closing, and buying a
 * package from a given activity.
 */
package co.garrebex.remote.universal.ui.screen.intro_subs.viewmodel

import android.app.Activity
import unnamed.q

sealed class IntroSubscriptionAction {
    object CloseTopPressed : IntroSubscriptionAction()

    class Purchase(
        val subscriptionPackage: q,
        val activity: Activity
        ) : IntroSubscriptionAction()

}
