/*
 * Closed set of remote-screen actions: two payload-free singletons and one carrying text.
 */
package co.garrebex.remote.universal.ui.screen.remote.viewmodel

sealed class RemoteAction {
    object PowerOff: RemoteAction()
    object CloseDialog: RemoteAction()
    data class SendTextAction(val text: String): RemoteAction()
}
