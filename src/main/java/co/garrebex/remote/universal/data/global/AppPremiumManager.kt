/*
 * Wraps StorekitManager in a ViewModel so screens can read its StorekitState flow directly.
 */
package co.garrebex.remote.universal.data.global

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.StateFlow

class AppPremiumManager(
    private val storekitManager: StorekitManager
) : ViewModel() {
    val storekitStateFlow: StateFlow<StorekitState> = storekitManager.storekitStateFlow
}
