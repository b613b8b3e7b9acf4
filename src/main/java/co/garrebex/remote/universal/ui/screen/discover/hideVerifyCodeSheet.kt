/*
 * Suspends while the verify-code bottom sheet animates hidden; it must be called from a coroutine.
 */
package co.garrebex.remote.universal.ui.screen.discover

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
suspend fun hideVerifyCodeSheet(verifyCodeModalSheet: ModalBottomSheetState) = verifyCodeModalSheet.hide()
