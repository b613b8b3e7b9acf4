/*
 * Actions sent to the Samsung view model, where a null command is ignored.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.samsung

import co.garrebex.fluttv.community.SocketCommand

sealed class SamSungAction {
    data class ActionCommand(
        val socketCommand: SocketCommand?
    ): SamSungAction()
}
