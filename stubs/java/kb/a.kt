// Stands in for the drawing-canvas library's context (obfuscated kb.a, the library is not served):
// the brush colour and size and the drawing state with its undo/redo history, as
// ui/screen/signature/DrawingSignatureScreen.kt calls them.
package kb

import android.graphics.Color

class a {
    /** Brush colour as an ARGB int. */
    var f: Int = Color.BLACK

    /** Brush settings. */
    val e = RasmBrush()

    /** The drawing and its history. */
    val c = RasmState()
}

class RasmBrush {
    /** Brush size, from 0 to 1 of the largest brush. */
    var a: Float = 0.1f
}

/** One finished stroke: its points as x, y pairs, colour and width in pixels. */
class RasmStroke(val points: FloatArray, val color: Int, val width: Float)

/** What is drawn: the finished strokes, oldest first. */
class RasmDrawing {
    val strokes: MutableList<RasmStroke> = ArrayList()
}

class RasmState {
    /** The drawing that history actions read and restore. */
    val a = RasmDrawing()

    /** Undo (c) and redo (d) stacks. */
    val c = RasmHistory()

    internal var onChanged: (() -> Unit)? = null

    /** Tells the view that the drawing changed. */
    fun a() {
        onChanged?.invoke()
    }
}

class RasmHistory {
    /** Undo stack, last action last. */
    val c: MutableList<lb.a> = ArrayList()

    /** Redo stack, last action last. */
    val d: MutableList<lb.a> = ArrayList()

    /** Pushes [action] onto [stack], dropping the oldest entry past the limit. */
    fun H(stack: MutableList<lb.a>, action: lb.a) {
        stack.add(action)
        while (stack.size > MAX_STEPS) {
            stack.removeAt(0)
        }
    }

    private companion object {
        const val MAX_STEPS = 50
    }
}
