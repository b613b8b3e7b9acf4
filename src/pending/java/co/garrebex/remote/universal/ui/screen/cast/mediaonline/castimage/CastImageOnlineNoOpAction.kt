/*
 * A callback that takes no arguments and does nothing when invoked.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import kotlin.jvm.internal.Lambda

internal object CastImageOnlineNoOpAction : Lambda<Unit>(0),
    () -> Unit {
    override fun invoke() {
    }
}
