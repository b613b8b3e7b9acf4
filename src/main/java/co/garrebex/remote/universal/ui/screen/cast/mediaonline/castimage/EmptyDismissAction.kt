/*
 * Another no-op () -> Unit object, for places that require a dismiss callback.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

data object EmptyDismissAction : () -> Unit {
    override fun invoke() {
    }
}
