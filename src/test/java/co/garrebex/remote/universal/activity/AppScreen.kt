package co.garrebex.remote.universal.activity

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.global.StorekitManager
import co.garrebex.remote.universal.data.remoteConfig.defaultConfigs
import co.garrebex.remote.universal.di.service.SharePreferenceService
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.time.Duration
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * What the whole-app tests see and do on screen: the app launched as the launcher does it (first
 * run done, on Wi-Fi), texts and content descriptions ("#description") read through the semantics
 * trees of the activity's and the dialogs' windows, clicks and text entry through their actions,
 * and the main looper run at about real speed so background work and stand-in TVs keep up.
 */
object AppScreen {
    val app: App get() = ApplicationProvider.getApplicationContext()

    /** With [firstRun], the first run is not marked done, so the splash leads to the intro. */
    fun launch(onWifi: Boolean = true, firstRun: Boolean = false): ActivityController<MainActivity> {
        // Robolectric lays windows out again only when they are marked visible; its frames then
        // follow the clock, so endless animations (the scan, the splash) can't spin idle().
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        ShadowChoreographer.setPaused(true)
        if (onWifi) {
            val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
            val wifi = ShadowNetworkCapabilities.newInstance()
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        }
        if (!firstRun) SharePreferenceService(app).setIsFirstOpen()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    fun close(controller: ActivityController<MainActivity>) {
        controller.pause().stop().destroy()
        System.clearProperty("robolectric.areWindowsMarkedVisible")
    }

    /** The user becomes paid through the app's own StorekitManager, as after a purchase (test code only). */
    fun setPaid() {
        val component = (app as GeneratedComponentManagerHolder).generatedComponent()
        val storekit = component.javaClass.getDeclaredField("provideStorekitManagerProvider")
            .apply { isAccessible = true }.get(component) as Provider<*>
        runBlocking { (storekit.get() as StorekitManager).setPremium(true) }
        idle(1)
    }

    /**
     * Remote-config values the run sets, over the code's defaults (there is no config server here):
     * call it after the splash, whose init puts the defaults in place.
     */
    fun setRemoteConfig(vararg values: Pair<String, String>) {
        runBlocking { FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaultConfigs + values).await() }
    }

    /** Main looper in 100 ms steps at about real speed. */
    fun idle(seconds: Int) {
        repeat(seconds * 10) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    fun waitFor(text: String) = waitUntil("\"$text\"") { text in texts() }

    fun waitUntil(what: String, condition: () -> Boolean) {
        var seconds = 0
        while (!condition()) {
            if (seconds++ > 30) throw AssertionError("no $what; on screen: ${texts()}")
            idle(1)
        }
    }

    fun click(text: String) {
        var node: SemanticsNode? = nodes().firstOrNull { text in labels(it) }
            ?: throw AssertionError("no \"$text\" in ${texts()}")
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle(1)
    }

    /** Types into the first text field on screen and sends it with the keyboard's action, if it has one. */
    fun enterText(text: String) {
        val field = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle(1)
        field.config.getOrNull(SemanticsActions.OnImeAction)?.action?.invoke()
        idle(1)
    }

    /** Texts and (as "#description") content descriptions on screen, dialogs included. */
    fun texts(): List<String> = nodes().flatMap { labels(it) }

    private fun labels(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "#$it" }

    /**
     * A finger down and up on the nth topmost node with the label, for keys that take raw touches;
     * the node must lie, not empty, inside its window, where a finger can reach it. With [to], the
     * finger first moves slowly to that label's place and rests (a wheel's row dragged).
     */
    fun touch(text: String, nth: Int = 0, to: String? = null) {
        val (view, node) = topmost(text, nth)
        assertOnScreen(view, node, text)
        val center = node.boundsInRoot.center
        val end = if (to == null) center else topmost(to).second.boundsInRoot.center
        val steps = if (to == null) 0 else 10
        val time = SystemClock.uptimeMillis()
        (view as View).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, center.x, center.y, 0))
        for (step in 1..steps) {
            val y = center.y + (end.y - center.y) * step / steps
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20L, MotionEvent.ACTION_MOVE, center.x, y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50 + steps * 25L, MotionEvent.ACTION_UP, end.x, end.y, 0))
        idle(1)
    }

    /** Turns the remote's pager (the first node that scrolls to an index) to the page. */
    fun toPage(page: Int) {
        nodes().first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
            .config[SemanticsActions.ScrollToIndex].action!!.invoke(page)
        idle(1)
    }

    /** Each page of the remote's pager in turn: every labelled node on it lies, not empty, in its window. */
    fun assertPagesOnScreen(pages: Int) = repeat(pages) { page ->
        toPage(page)
        val (view, pager) = placed().first { it.second.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
        all(pager).forEach { node -> labels(node).forEach { assertOnScreen(view, node, "$it (page $page)") } }
    }

    private fun assertOnScreen(root: RootForTest, node: SemanticsNode, text: String) {
        val (bounds, view) = node.boundsInRoot to root as View
        val window = Rect(0f, 0f, view.width.toFloat(), view.height.toFloat())
        if (bounds.isEmpty || bounds.intersect(window) != bounds)
            throw AssertionError("\"$text\" at $bounds, not inside $window")
    }

    private fun topmost(text: String, nth: Int = 0) = placed().filter { text in labels(it.second) }
        .sortedBy { it.second.boundsInRoot.top }.getOrNull(nth)
        ?: throw AssertionError("no \"$text\" in ${texts()}")

    /** Points the app's SSDP discovery at a stand-in TV's port on its loopback address. */
    fun discoverOn(host: String, ssdpPort: Int) {
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, host)
        System.setProperty(SSDPDiscoveryProvider.PORT_PROPERTY, ssdpPort.toString())
        System.setProperty(SSDPDiscoveryProvider.INTERVAL_PROPERTY, "300")
    }

    /** From home's add tile through the brand picker to the discover screen, and a tap on the TV named. */
    fun connectFromHome(name: String) {
        waitFor(app.getString(R.string.add_your_tv_remote))
        click(app.getString(R.string.add_your_tv_remote))
        fromBrandPickerToDiscover()
        waitFor(name)
        click(name)
    }

    /** From the brand picker (its Next) through the paywall an unpaid user sees, to the discover screen. */
    fun fromBrandPickerToDiscover() {
        val next = app.getString(R.string.lb_next).uppercase()
        waitFor(next)
        click(next)
        waitFor(app.getString(R.string.get_started))
        click("#ic_close")
    }

    /** All nodes on screen; merged, a clickable holds the texts and descriptions of what it contains. */
    fun nodes(merged: Boolean = false): List<SemanticsNode> = windows().flatMap { roots(it) }
        .flatMap { all(if (merged) it.semanticsOwner.rootSemanticsNode else it.semanticsOwner.unmergedRootSemanticsNode) }

    private fun placed(): List<Pair<RootForTest, SemanticsNode>> = windows().flatMap { roots(it) }
        .flatMap { root -> all(root.semanticsOwner.unmergedRootSemanticsNode).map { root to it } }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The activity's window and the dialogs' windows. */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
        return (views.get(global.getMethod("getInstance").invoke(null)) as List<View>).toList()
    }
}
