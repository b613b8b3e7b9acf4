/*
 * Wraps a remote key press as the one action the LG view model handles.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.lg

import co.garrebex.remote.universal.data.model.RemoteKey

sealed class LGAction {
    data class ActionCommand(val key: RemoteKey) : LGAction()
}
