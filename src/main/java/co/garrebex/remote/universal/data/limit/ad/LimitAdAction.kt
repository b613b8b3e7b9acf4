package co.garrebex.remote.universal.data.limit.ad

/**
 * Presses counted toward the interstitial steps, and the close of the limit dialog.
 */
sealed class LimitAdAction {
    object RemotePressed : LimitAdAction()
    object CastPressed : LimitAdAction()
    object DialogLimitClose : LimitAdAction()
}
