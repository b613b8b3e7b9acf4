/*
 * Intents the Roku screen sends: a key to forward, or closing the dialog.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.roku

import co.garrebex.remote.universal.data.model.RemoteKey

sealed class RokuAction {
    data class ActionCommand(val key: RemoteKey) : RokuAction()
    object CloseDialog : RokuAction()
}
