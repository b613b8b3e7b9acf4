package co.garrebex.fluttv.service.roku

import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.RokuStandIn

/**
 * The Roku ECP-2 session (RokuSocket) against the Roku stand-in on 127.0.0.1:8060: its
 * authenticate challenge, a key over the session, and the installed-app query.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RokuRemoteTest {
    private lateinit var roku: RokuStandIn

    @Before
    fun setUp() {
        roku = RokuStandIn().apply { start() }
    }

    @After
    fun tearDown() {
        RokuSocket.instance.disconnect()
        roku.close()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun ecpSessionAnswersTheChallengeAndThenTakesKeys() {
        val tv = CopyOnWriteArrayList<Boolean>()
        RokuSocket.instance.setManagerListener(object : NoOpListener() {
            override fun notifyIsTV(_isTV: Boolean) {
                tv.add(_isTV)
            }
        })
        RokuSocket.instance.initAddress("127.0.0.1")
        waitFor("the authenticate reply") { roku.authResults.isNotEmpty() }
        assertEquals(listOf(true), roku.authResults)
        waitFor("the event subscription") { roku.sessionRequests.any { it.optString("request") == "request-events" } }
        RokuSocket.instance.sendPlayPause()
        waitFor("the key-press") { roku.keys.isNotEmpty() }
        assertEquals(listOf("Play"), roku.keys)
        waitFor("the device-info answer") { tv.isNotEmpty() }
        assertEquals(listOf(true), tv)
        // A disconnect stays disconnected: no new session answers another challenge.
        RokuSocket.instance.disconnect()
        Thread.sleep(1500)
        assertEquals(listOf(true), roku.authResults)
    }

    @Test
    fun installedAppsAreReadFromTheRoku() = runBlocking {
        RokuSocket.instance.initAddress("127.0.0.1")
        assertEquals(listOf(true), RokuSocket.instance.isInstalledApp("837").toList())
        assertEquals(listOf(false), RokuSocket.instance.isInstalledApp("570218").toList())
    }

    private open class NoOpListener : Community.ManagerListener {
        override fun notifyAllowConnect(device: Device) {}
        override fun notifyChannelFound(channel: Community.TVApp) {}
        override fun notifyConnectionFailed(message: String?) {}
        override fun notifyDeviceConnected(deviceArg: Device) {}
        override fun notifyDeviceDisconnected(device: Device?) {}
        override fun notifyDeviceFound(deviceArg: Device) {}
        override fun notifyError(message: String?) {}
        override fun notifyIsTV(_isTV: Boolean) {}
        override fun notifyMediaPlayState(infoArg: Community.StateInfo) {}
        override fun notifyMediaSeeking(infoArg: Community.SeekingInfo) {}
        override fun notifyPairRequire(_paidCode: Int) {}
        override fun notifyRemoteTV(ipAddress: String) {}
        override fun notifyVolumeState(infoArg: Community.VolumeInfo) {}
        override fun notifyWifiConnecting(_isWifiConnecting: Boolean) {}
        override fun reconnect() {}
    }
}
