/*
 * A stateless no-op callback that can be passed wherever a () -> Unit is expected.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

data object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
