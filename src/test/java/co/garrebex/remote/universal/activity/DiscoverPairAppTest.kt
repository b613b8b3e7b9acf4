package co.garrebex.remote.universal.activity

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.di.service.SharePreferenceService
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.WebOSTVService
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandInTv
import standin.WebOsSsapServer

/**
 * From the app's start (first run done, not premium, on Wi-Fi): home's add tile, the brand picker
 * and the paywall lead to the discover screen, which lists the stand-in webOS TV; a wrong PIN in the
 * pairing sheet shows the wrong-code error, the right one connects (home shows the TV connected),
 * and disconnecting from the discover screen lets the TV go.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class DiscoverPairAppTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Test
    fun discoverPairWithAWrongThenTheRightPinConnectAndDisconnect() {
        val tv = StandInTv(uuid = "standin-discover-pair-app", friendlyName = "[LG] Stand-in to pair from the app").start()
        val ssap = WebOsSsapServer(pin = "24681357").start() as WebOsSsapServer
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, "127.0.0.1")
        System.setProperty(SSDPDiscoveryProvider.PORT_PROPERTY, tv.ssdpPort.toString())
        System.setProperty(SSDPDiscoveryProvider.INTERVAL_PROPERTY, "300")
        System.setProperty(WebOSTVService.PORT_PROPERTY, ssap.port.toString())
        // Robolectric lays windows out again only when they are marked visible; its frames then
        // follow the clock, so the discover screen's endless scan animation can't spin idle().
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        ShadowChoreographer.setPaused(true)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        SharePreferenceService(app).setIsFirstOpen()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        try {
            waitFor(app.getString(R.string.add_your_tv_remote))
            click(app.getString(R.string.add_your_tv_remote))
            openDiscoverFromBrandPicker()
            waitFor(tv.friendlyName)

            click(tv.friendlyName)
            waitFor(app.getString(R.string.enter_pin))
            sendPin("11111111")
            waitFor(app.getString(R.string.enter_the_wrong_code))
            click(app.getString(R.string.close))

            click(tv.friendlyName)
            waitFor(app.getString(R.string.enter_pin))
            sendPin(ssap.pin)
            // Connected and not premium: the paywall, then home with the TV connected.
            waitFor(app.getString(R.string.get_started))
            click("#ic_close")
            waitFor(app.getString(R.string.connected))
            assertTrue(tv.friendlyName in texts())
            assertEquals(1, ssap.registeredConnections)

            click(tv.friendlyName)
            openDiscoverFromBrandPicker()
            waitFor(app.getString(R.string.is_connected, tv.friendlyName))
            click(tv.friendlyName)
            idle(1)
            click(app.getString(R.string.disconnect))
            waitFor(app.getString(R.string.searching_for_devices))
            var seconds = 0
            while (ssap.registeredConnections != 0 && seconds++ < 10) idle(1)
            assertEquals(0, ssap.registeredConnections)
        } finally {
            controller.pause().stop().destroy()
            System.clearProperty("robolectric.areWindowsMarkedVisible")
            tv.close()
            ssap.close()
        }
    }

    private fun openDiscoverFromBrandPicker() {
        val next = app.getString(R.string.lb_next).uppercase()
        waitFor(next)
        click(next)
        waitFor(app.getString(R.string.get_started))
        click("#ic_close")
    }

    /** Main looper in 100 ms steps at about real speed, so the SSDP stand-in's replies keep up. */
    private fun idle(seconds: Int) {
        repeat(seconds * 10) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun waitFor(text: String) {
        var seconds = 0
        while (text !in texts()) {
            if (seconds++ > 30) throw AssertionError("no \"$text\" in ${texts()}")
            idle(1)
        }
    }

    private fun click(text: String) {
        var node: SemanticsNode? = nodes().firstOrNull { text in labels(it) }
            ?: throw AssertionError("no \"$text\" in ${texts()}")
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle(1)
    }

    /** Types the PIN into the pairing sheet's field and sends it with the keyboard's action. */
    private fun sendPin(pin: String) {
        val field = nodes().first { it.config.getOrNull(SemanticsActions.OnImeAction) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(pin))
        idle(1)
        field.config[SemanticsActions.OnImeAction].action!!.invoke()
        idle(1)
    }

    /** Texts and (as "#description") content descriptions on screen, dialogs included. */
    private fun texts(): List<String> = nodes().flatMap { labels(it) }

    private fun labels(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "#$it" }

    private fun nodes(): List<SemanticsNode> = windows().flatMap { roots(it) }.flatMap { all(it) }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun roots(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> listOf(view.semanticsOwner.unmergedRootSemanticsNode)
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
