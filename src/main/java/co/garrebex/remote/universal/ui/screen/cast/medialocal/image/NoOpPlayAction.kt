/*
 * Play callback that returns at once with no side effects.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

internal object NoOpPlayAction : () -> Unit {
    override fun invoke() {}
}
