package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

/**
 * Shared do-nothing callback for slots that require a handler but need no effect.
 */
internal val CastImageOnlineNoOpAction: () -> Unit = {}
