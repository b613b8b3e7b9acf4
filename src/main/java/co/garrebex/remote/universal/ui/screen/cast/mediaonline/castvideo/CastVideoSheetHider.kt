/*
 * Wraps a ModalBottomSheetState so that holders can only hide the sheet; hide suspends, so it must
 * be called from a coroutine.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

/**
 * Hides the cast video bottom sheet.
 */
@OptIn(ExperimentalMaterialApi::class)
@JvmInline
value class CastVideoSheetHider(private val sheetLocal: ModalBottomSheetState) {
    @OptIn(ExperimentalMaterialApi::class)
    suspend fun hide() = sheetLocal.hide()
}
