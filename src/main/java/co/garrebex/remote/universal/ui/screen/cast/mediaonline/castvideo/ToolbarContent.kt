/*
 * Renders the browser toolbar for the cast-video screen by passing the current progress and
 * visibility plus two callbacks to ToolbarBrowser. A URL entered in the toolbar is written into
 * url through UrlChangeHandler. Closing runs BackClickHandler with the shared scope, view state,
 * view model, dialog callback and sheet state.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import co.garrebex.remote.universal.ui.screen.browser.ToolbarBrowser

import kotlinx.coroutines.CoroutineScope

class ToolbarContent(
    private val navController: NavController,
    private val onTextUrl: MutableState<String>,
    private val url: MutableState<String>,
    private val progress: MutableFloatState,
    private val visible: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val viewState: State<CastVideoState>,
    private val videoOnlineViewModel: CastVideoViewModel,
    private val onCloseDialog: () -> Unit,
    private val modalBottomSheetState: ModalBottomSheetState
) {

    @Composable
    operator fun invoke() {
        ToolbarBrowser(
            navController = navController,
            onTextField = onTextUrl,
            progress = progress.floatValue,
            visible = visible.value,
            onEnterUrl = remember(url) {
                UrlChangeHandler(url)
            },
            onClose = BackClickHandler(
                scope,
                viewState,
                videoOnlineViewModel,
                onCloseDialog,
                modalBottomSheetState
            ),
        )
    }

}
