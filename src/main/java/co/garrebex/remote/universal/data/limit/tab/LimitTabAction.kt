/*
 * Closed set of payload-free user actions, split between the remote screen, the cast screen and
 * the bottom bar.
 */
package co.garrebex.remote.universal.data.limit.tab

sealed class LimitTabAction {
    object RemoteClickLimitAction : LimitTabAction()
    object CastClickLimitAction : LimitTabAction()
    object RemoteAdsLimitAction : LimitTabAction()
    object CastAdsLimitAction : LimitTabAction()
    object BottomBarClickAction : LimitTabAction()
}
