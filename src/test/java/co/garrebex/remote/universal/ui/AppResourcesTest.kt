package co.garrebex.remote.universal.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.screen.discover.dialog.DialogAllow
import co.garrebex.remote.universal.ui.theme.Color7FF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppResourcesTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun allowDialogShowsItsTextsColoursAndPictureFromTheAppResources() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val shown = mutableStateOf(true)
        var gotIt = 0
        compose.setContent { if (shown.value) DialogAllow(shown) { gotIt++ } }
        compose.onNodeWithText(context.getString(R.string.dialog_allow_description)).assertIsDisplayed()
        compose.onNodeWithContentDescription("icon_allow").assertIsDisplayed()
        val button = compose.onNodeWithText(context.getString(R.string.lb_got_it)).assertIsDisplayed()

        val node = button.fetchSemanticsNode()
        compose.runOnUiThread {
            val view = (node.root as ViewRootForTest).view
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val bounds = node.boundsInRoot
            assertEquals(Color7FF.toArgb(), bitmap.getPixel(bounds.left.toInt() + 4, bounds.center.y.toInt()))
        }

        button.performClick()
        compose.waitForIdle()
        assertEquals(1, gotIt)
        assertFalse(shown.value)
    }

    @Test
    fun aTintedIconKeepsItsWordCutOutOfItsShape() {
        // The Roku remote's Home key draws this icon with a tint, which paints every opaque pixel one colour.
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val icon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_home)
        val middle = (icon.height / 4 until icon.height * 3 / 4).flatMap { y ->
            (icon.width / 4 until icon.width * 3 / 4).map { x -> icon.getPixel(x, y) ushr 24 }
        }
        assertTrue(middle.count { it == 255 } > middle.size / 2)
        assertTrue(middle.any { it == 0 })
    }
}
