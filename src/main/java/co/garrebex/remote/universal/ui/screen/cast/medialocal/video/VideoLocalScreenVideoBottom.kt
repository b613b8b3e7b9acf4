/*
 * Returns true only when the bottom-sheet value given is HalfExpanded, and false for every other
 * value.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import androidx.compose.material.ModalBottomSheetValue

object VideoLocalScreenVideoBottom : (ModalBottomSheetValue) -> Boolean {
    override fun invoke(it: ModalBottomSheetValue): Boolean {
        return it == ModalBottomSheetValue.HalfExpanded
    }
}
