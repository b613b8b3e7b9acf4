/*
 * Holds remote-screen state; defaults mean not connected, no device, TV assumed, dialog hidden.
 */
package co.garrebex.remote.universal.ui.screen.remote.viewmodel

import co.garrebex.fluttv.community.Device

data class RemoteState(
    var isLoading: Boolean = false,
    val deviceConnected: Device? = null,
    val isConnected: Boolean = false,
    val isTV: Boolean = true,
    val isShowDialogSupport: Boolean = false
)
