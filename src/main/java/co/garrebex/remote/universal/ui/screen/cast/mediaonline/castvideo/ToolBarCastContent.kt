/*
 * Renders the cast toolbar with the slideshow title and passes its back press to backScreen, along
 * with the scope, view model, close callback and sheet state it captures. Invoke must run in
 * composition because it reads a string resource.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.screen.cast.medialocal.view.ToolBarCast
import kotlinx.coroutines.CoroutineScope

/**
 * The opt-in is required because ModalBottomSheetState is an experimental Material API.
 */
@OptIn(ExperimentalMaterialApi::class)
class ToolBarCastContent(
    private val isPremium: MutableState<Boolean>,
    private val navController: NavController,
    private val deviceType: DeviceType?,
    private val scope: CoroutineScope,
    private val viewState: State<CastVideoState>,
    private val videoOnlineViewModel: CastVideoViewModel,
    private val onCloseDialog: () -> Unit,
    private val modalBottomSheetState: ModalBottomSheetState
) {
    @Composable
    operator fun invoke() {
        // isPremium is read during composition, so a change to it recomposes the toolbar. isCast
        // is read only inside onBack, so backScreen receives the value current at the press.
        ToolBarCast(
            navController = navController,
            title = stringResource(R.string.slideshow),
            isPremium = isPremium.value,
            deviceType = deviceType,
            onBack = {
                backScreen(
                    scope = scope,
                    isCast = viewState.value.isCast,
                    model = videoOnlineViewModel,
                    onCloseDialog = onCloseDialog,
                    state = modalBottomSheetState
                )
            }
        )
    }
}
