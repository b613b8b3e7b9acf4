/*
 * Callback that does nothing and returns Unit on every call.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
