/*
 * Removes a lifecycle observer from the current navigation back stack entry when the owning
 * Compose effect is disposed.
 */
package co.garrebex.remote.universal.ui.screen.discover

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleObserver
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.internal.Ref

class DisposeObserverEffect(
    private val observer: Ref.ObjectRef<LifecycleObserver>,
    private val navBackStackEntryDelegate: State<NavBackStackEntry?>,
) : DisposableEffectResult {
    override fun dispose() {
        // The entry is read at dispose time; when it is null, nothing is removed.
        val navBackStackEntry = navBackStackEntryDelegate.value
        navBackStackEntry?.lifecycle?.removeObserver(observer.element)
    }
}
