// Stands in for the drawing-canvas library's history action (obfuscated lb.a, the library is not
// served): a saved set of strokes that undo and redo put back, as
// ui/screen/signature/DrawingSignatureScreen.kt calls it.
package lb

import kb.RasmDrawing
import kb.RasmStroke

class a(private val strokes: List<RasmStroke>) {
    /** The action that brings [target] back to what it holds now. */
    fun a(target: RasmDrawing): a = a(target.strokes.toList())

    /** Puts the saved strokes back into [target]. */
    fun b(target: RasmDrawing) {
        target.strokes.clear()
        target.strokes.addAll(strokes)
    }
}
