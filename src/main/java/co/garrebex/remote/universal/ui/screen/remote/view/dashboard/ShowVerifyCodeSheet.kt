package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that shows the verify code sheet.
 */
@OptIn(ExperimentalMaterialApi::class)
internal fun showVerifyCodeSheet(verifyCodeModalSheet: ModalBottomSheetState): suspend CoroutineScope.() -> Unit = {
    verifyCodeModalSheet.show()
}
