/*
 * Auto-play callback whose invocation has no effect at all.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

internal object NoOpAutoPlayAction : () -> Unit {
    override fun invoke() {}
}
