/*
 * Wraps an edit callback as a no-argument function that forwards each call to it.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import kotlin.jvm.internal.Lambda

internal class ActionDeviceEditAction(
    private val onEdit: () -> Unit
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        onEdit.invoke()
    }
}
