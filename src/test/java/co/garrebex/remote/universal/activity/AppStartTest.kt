package co.garrebex.remote.universal.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start path: the manifest's launcher activity, started through App (Hilt), shows the splash
 * and, on a first run, moves on to the intro.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherShowsSplashThenIntroOnFirstRun() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is App)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        assertEquals(MainActivity::class.java, activityClass)

        val controller = Robolectric.buildActivity(activityClass, intent).setup()
        val activity = controller.get()
        idle(1)
        assertTrue(texts(activity).contains("Universal TV Remote Control"))

        // AppInitializer gives up after 20 s at the latest; the splash then leaves.
        var seconds = 0
        while (!texts(activity).contains("Choose language") && seconds < 40) {
            idle(1)
            seconds++
        }
        assertTrue(texts(activity).toString(), texts(activity).contains("Choose language"))
        // Its composition stops with it, so no recomposer is left running for the next tests.
        controller.pause().stop().destroy()
    }

    private fun idle(seconds: Long) {
        repeat((seconds * 10).toInt()) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    private fun texts(view: View): List<String> = when (view) {
        is RootForTest -> semantics(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun semantics(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { semantics(it) }
}
