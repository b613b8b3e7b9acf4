/*
 * Wraps a possibly null command for the view model to send.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.vizio

import co.garrebex.fluttv.community.Command

sealed class VizioAction {
    data class ActionCommand(val command: Command?) : VizioAction()
}
