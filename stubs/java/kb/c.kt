// Stands in for the drawing-canvas library's view (obfuscated kb.c, the library is not served): a
// view that records finger strokes with the brush of its context and keeps them undoable, as
// ui/screen/signature/DrawingSignatureScreen.kt calls it.
package kb

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View

class c(context: Context) : View(context) {
    val rasmContext = a()

    private var points: MutableList<Float>? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    init {
        rasmContext.c.onChanged = { invalidate() }
    }

    private fun brushWidth(): Float = (rasmContext.e.a * MAX_BRUSH_DP * resources.displayMetrics.density).coerceAtLeast(1f)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                points = mutableListOf(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                points?.apply {
                    add(event.x)
                    add(event.y)
                }
            }
            MotionEvent.ACTION_UP -> {
                points?.let { stroke ->
                    stroke.add(event.x)
                    stroke.add(event.y)
                    val state = rasmContext.c
                    // The undo entry puts back the strokes from before this one; a new stroke
                    // ends what could be redone.
                    state.c.H(state.c.c, lb.a(state.a.strokes.toList()))
                    state.c.d.clear()
                    state.a.strokes.add(RasmStroke(stroke.toFloatArray(), rasmContext.f, brushWidth()))
                }
                points = null
            }
            MotionEvent.ACTION_CANCEL -> points = null
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        rasmContext.c.a.strokes.forEach { drawStroke(canvas, it.points, it.color, it.width) }
        points?.let { drawStroke(canvas, it.toFloatArray(), rasmContext.f, brushWidth()) }
    }

    private fun drawStroke(canvas: Canvas, points: FloatArray, color: Int, width: Float) {
        if (points.size < 2) return
        paint.color = color
        paint.strokeWidth = width
        val path = Path()
        path.moveTo(points[0], points[1])
        var i = 2
        while (i + 1 < points.size) {
            path.lineTo(points[i], points[i + 1])
            i += 2
        }
        if (points.size == 2) {
            // A tap draws a dot.
            path.lineTo(points[0] + 0.1f, points[1])
        }
        canvas.drawPath(path, paint)
    }

    private companion object {
        const val MAX_BRUSH_DP = 40f
    }
}
