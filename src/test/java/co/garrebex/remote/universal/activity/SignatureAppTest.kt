package co.garrebex.remote.universal.activity

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.idle
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.nodes
import co.garrebex.remote.universal.activity.AppScreen.setPaid
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLegacyBitmap

/**
 * From the app's start: the Cast tab's Drawing opens the signature pad. An unpaid user's first
 * touch opens the paywall; once paid (set by test code) the paywall closes, a stroke drawn on the
 * pad is kept, and the app bar's undo removes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp", shadows = [SignatureAppTest.ColorSpaceBitmap::class])
class SignatureAppTest {
    @Test
    fun unpaidFirstTouchOpensThePaywallPaidStrokeIsDrawnAndUndone() {
        val controller = launch()
        try {
            waitFor(app.getString(R.string.cast_tab))
            click(app.getString(R.string.cast_tab))
            waitFor(app.getString(R.string.signature_item))
            click(app.getString(R.string.signature_item))
            stroke(pad(controller.get().window.decorView)!!)
            waitFor(app.getString(R.string.get_started))

            setPaid()
            waitUntil("the paywall closed") { app.getString(R.string.get_started) !in texts() }
            val pad = pad(controller.get().window.decorView)!!
            stroke(pad)
            assertEquals(1, pad.rasmContext.c.a.strokes.size)

            // The app bar above the pad: back, undo, redo, cast.
            val top = IntArray(2).also { pad.getLocationInWindow(it) }[1]
            val undo = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.bottom < top }
                .sortedBy { it.boundsInWindow.left }[1]
            undo.config[SemanticsActions.OnClick].action!!.invoke()
            idle(1)
            assertEquals(0, pad.rasmContext.c.a.strokes.size)
        } finally {
            close(controller)
        }
    }

    private fun pad(view: View): kb.c? = view as? kb.c
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { pad(group.getChildAt(it)) } }

    /** A finger down, across and up on the pad. */
    private fun stroke(pad: View) {
        val t = SystemClock.uptimeMillis()
        val (x, y) = pad.width / 4f to pad.height / 4f
        listOf(
            MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0),
            MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x * 2, y * 2, 0),
            MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x * 3, y * 2, 0),
        ).forEach { pad.dispatchTouchEvent(it) }
        idle(1)
    }

    /** The app bar's material icons draw through bitmaps made with a colour space, which legacy graphics lacks. */
    @Implements(Bitmap::class)
    class ColorSpaceBitmap : ShadowLegacyBitmap() {
        companion object {
            @JvmStatic
            @Implementation
            fun createBitmap(display: DisplayMetrics?, width: Int, height: Int, config: Bitmap.Config, hasAlpha: Boolean, colorSpace: ColorSpace?): Bitmap =
                Bitmap.createBitmap(display, width, height, config, hasAlpha)
        }
    }
}
