/*
 * Shows the disconnect sheet again through the same show call, so it behaves exactly like
 * showDisconnectSheet.
 */
package co.garrebex.remote.universal.ui.screen.discover

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
suspend fun showDisconnectSheetAgain(disconnectModalSheet: ModalBottomSheetState) = disconnectModalSheet.show()
