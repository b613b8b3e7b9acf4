/*
 * A no-argument callback object; invoking it does nothing and returns Unit.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

internal object IptvNoOpCallback : Function0<Unit> {
    override fun invoke() {}
}
