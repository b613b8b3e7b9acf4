/*
 * Wraps the close action as a zero-argument function that calls backScreen with the stored scope,
 * view model, dialog callback and sheet state.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.State

import kotlinx.coroutines.CoroutineScope

class BackClickHandler(
    private val scope: CoroutineScope,
    private val viewState: State<CastVideoState>,
    private val videoOnlineViewModel: CastVideoViewModel,
    private val onCloseDialog: () -> Unit,
    private val modalBottomSheetState: ModalBottomSheetState
) : Function0<Unit> {
    /**
     * isCast is read when clicked, not when built, so it reflects the latest view state.
     */
    override fun invoke() {
        backScreen(
            scope,
            viewState.value.isCast,
            videoOnlineViewModel,
            onCloseDialog,
            modalBottomSheetState,
        )
    }

}
