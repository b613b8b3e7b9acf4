/*
 * Predicate object that reports whether a modal bottom sheet value is exactly HalfExpanded.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import androidx.compose.material.ModalBottomSheetValue

internal object HalfExpandedCheck :
    (ModalBottomSheetValue) -> Boolean {
    override fun invoke(it: ModalBottomSheetValue): Boolean {
        return it == ModalBottomSheetValue.HalfExpanded
    }
}
