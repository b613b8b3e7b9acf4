/*
 * Draws the IPTV toolbar with the localized IPTV title, the premium flag and the device type, and
 * routes back presses to backIPTV together with the bottom sheet state, coroutine scope and close
 * callback.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.screen.cast.medialocal.view.ToolBarIPTV
import kotlinx.coroutines.CoroutineScope

internal class IPTVToolbarContent(
    private val navController: NavController,
    private val isPremium: Boolean,
    private val deviceType: DeviceType?,
    private val iptvViewModel: IPTVViewModel,
    private val modalBottomSheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
    private val onCloseDialog: () -> Unit,
    private val iPTVViewState: State<IPTVState>,
) {
    @Composable
    operator fun invoke() {
        ToolBarIPTV(
            navController = navController,
            name = stringResource(R.string.iptv),
            isPremium = isPremium,
            deviceType = deviceType,
            onBackPress = {
                backIPTV(
                    isIPTV = iPTVViewState.value.isIPTV,
                    isCast = iPTVViewState.value.isCast,
                    iptvViewModel = iptvViewModel,
                    state = modalBottomSheetState,
                    scope = scope,
                    onClose = onCloseDialog,
                )
            },
        )
    }

}
