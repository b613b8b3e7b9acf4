/*
 * Actions the Sony view model handles; ActionCommand carries one RemoteKey to send.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.sony

import co.garrebex.remote.universal.data.model.RemoteKey

sealed class SonyAction {
    data class ActionCommand(val key: RemoteKey) : SonyAction()
}
