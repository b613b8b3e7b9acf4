/*
 * Opens the cast bottom sheet when invoked. Because show() suspends while the sheet animates, it
 * is launched as a coroutine on the main dispatcher in the given scope.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import androidx.compose.material.ModalBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShowCastSheetHandler(
    private val scope: CoroutineScope,
    private val castModalSheet: ModalBottomSheetState
) : Function0<Unit> {
    override fun invoke() {
        scope.launch(Dispatchers.Main) {
            castModalSheet.show()
        }
    }

}
