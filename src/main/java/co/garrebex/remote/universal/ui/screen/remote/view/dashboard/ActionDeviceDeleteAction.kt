/*
 * Wraps a delete callback as a no-argument function that forwards each call to it.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import kotlin.jvm.internal.Lambda

internal class ActionDeviceDeleteAction(
    private val onDelete: () -> Unit
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        onDelete.invoke()
    }
}
