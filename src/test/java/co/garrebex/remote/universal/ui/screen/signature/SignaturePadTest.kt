package co.garrebex.remote.universal.ui.screen.signature

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.material.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import co.garrebex.mlstorekit.playstore.MLStoreKitImpl
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.global.StorekitManager
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.PreparedViewModels
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SignaturePadTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private fun showPad(premium: Boolean) {
        val context = compose.activity.applicationContext
        val storekit = StorekitManager(context, SharePreferenceService(context), MLStoreKitImpl(context))
        runBlocking { storekit.setPremium(premium) }
        val models = PreparedViewModels(AppPremiumManager(storekit))
        lateinit var nav: NavHostController
        compose.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides models) {
                nav = rememberNavController()
                NavHost(nav, startDestination = ScreenName.DrawingSignatureScreen.route) {
                    composable(ScreenName.DrawingSignatureScreen.route) {
                        CompositionLocalProvider(LocalViewModelStoreOwner provides models) { DrawingSignatureScreen(nav) }
                    }
                    composable(ScreenName.SubscriptionScreen.route + "?parametersArg={parametersArg}") { Text("paywall") }
                }
            }
        }
        compose.waitForIdle()
    }

    private fun pad(): kb.c {
        fun find(view: View): kb.c? = when (view) {
            is kb.c -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return checkNotNull(find(compose.activity.window.decorView)) { "no drawing view" }
    }

    private fun drawStroke(view: View) {
        compose.runOnUiThread {
            val t = SystemClock.uptimeMillis()
            val x = view.width / 4f
            val y = view.height / 4f
            listOf(
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0),
                MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x * 2, y * 2, 0),
                MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x * 3, y * 2, 0),
            ).forEach {
                view.dispatchTouchEvent(it)
                it.recycle()
            }
        }
        compose.waitForIdle()
    }

    @Test
    fun aPremiumUserDrawsAStrokeAndUndoRemovesItAndRedoBringsItBack() {
        showPad(premium = true)
        val view = pad()
        drawStroke(view)
        val drawing = view.rasmContext.c.a
        assertEquals(1, drawing.strokes.size)

        // The app bar's clickable boxes from left to right: back, undo, redo, cast (the colour
        // swatches lie below the pad).
        val clickable = compose.onAllNodes(hasClickAction())
        val tops = clickable.fetchSemanticsNodes().map { it.boundsInRoot.top }
        val appBar = tops.indices
            .filter { tops[it] < tops.min() + 100 }
            .sortedBy { clickable[it].fetchSemanticsNode().boundsInRoot.left }
        clickable[appBar[1]].performClick()
        compose.waitForIdle()
        assertEquals(0, drawing.strokes.size)

        clickable[appBar[2]].performClick()
        compose.waitForIdle()
        assertEquals(1, drawing.strokes.size)
    }

    @Test
    fun anUnpaidUsersFirstTouchOpensThePaywallAndDrawsNothing() {
        showPad(premium = false)
        val view = pad()
        drawStroke(view)
        assertEquals(0, view.rasmContext.c.a.strokes.size)
        compose.onNodeWithText("paywall").assertIsDisplayed()
    }
}
