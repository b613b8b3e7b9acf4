package co.garrebex.fluttv.community

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import co.garrebex.fluttv.service.DeviceType
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.WebOSTVService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInTv
import standin.WebOsSsapServer
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConnectSdkImpTest {
    private lateinit var tv: StandInTv
    private lateinit var ssap: WebOsSsapServer

    /** What the connection layer reported to the app. */
    private val found = CopyOnWriteArrayList<Device>()
    private val connected = CopyOnWriteArrayList<Device>()
    private val disconnected = CopyOnWriteArrayList<Device?>()
    private val pairRequests = CopyOnWriteArrayList<Int>()
    private val failures = CopyOnWriteArrayList<String?>()

    private val listener = object : Community.ManagerListener {
        override fun notifyAllowConnect(device: Device) {}
        override fun notifyChannelFound(channel: Community.TVApp) {}
        override fun notifyConnectionFailed(message: String?) { failures.add(message) }
        override fun notifyDeviceConnected(deviceArg: Device) { connected.add(deviceArg) }
        override fun notifyDeviceDisconnected(device: Device?) { disconnected.add(device) }
        override fun notifyDeviceFound(deviceArg: Device) { found.add(deviceArg) }
        override fun notifyError(message: String?) {}
        override fun notifyIsTV(_isTV: Boolean) {}
        override fun notifyMediaPlayState(infoArg: Community.StateInfo) {}
        override fun notifyMediaSeeking(infoArg: Community.SeekingInfo) {}
        override fun notifyPairRequire(_paidCode: Int) { pairRequests.add(_paidCode) }
        override fun notifyRemoteTV(ipAddress: String) {}
        override fun notifyVolumeState(infoArg: Community.VolumeInfo) {}
        override fun notifyWifiConnecting(_isWifiConnecting: Boolean) {}
        override fun reconnect() {}
    }

    @Before
    fun startTv() {
        tv = StandInTv(uuid = "standin-lg-webos").start()
        ssap = WebOsSsapServer(pin = "12345678").start() as WebOsSsapServer
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, "127.0.0.1")
        System.setProperty(SSDPDiscoveryProvider.PORT_PROPERTY, tv.ssdpPort.toString())
        System.setProperty(SSDPDiscoveryProvider.INTERVAL_PROPERTY, "300")
        System.setProperty(WebOSTVService.PORT_PROPERTY, ssap.port.toString())
    }

    @After
    fun stopTv() {
        tv.close()
        ssap.close()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun discoversTheStandInTvOnLoopbackAndPairsWithItsPin() {
        val sdk = ConnectSdkImp(ApplicationProvider.getApplicationContext(), null)
        sdk.setManagerListener(listener)

        sdk.discover(
            Community.DeviceFilter(
                DeviceType.ALL.type,
                mapOf(
                    "WebOSTVService" to "SSDPDiscoveryProvider",
                    "DIALService" to "SSDPDiscoveryProvider"
                )
            )
        )
        waitFor("the stand-in TV to be found") { found.any { it.name == tv.friendlyName } }
        val device = found.first { it.name == tv.friendlyName }
        assertEquals(DeviceType.LG, device.deviceType)
        assertEquals("127.0.0.1", device.address)
        assertEquals(tv.friendlyName, device.name)
        assertTrue(tv.searches.contains("urn:lge-com:service:webos-second-screen:1"))

        // The TV asks for its PIN; a wrong one fails the connection.
        sdk.connect(device, false)
        waitFor("the PIN prompt") { pairRequests.isNotEmpty() }
        assertEquals(8, pairRequests.first())
        sdk.sendPairKey(Community.PairKeyRequest("00000000"))
        waitFor("the wrong PIN to fail") { failures.isNotEmpty() }
        assertTrue(connected.isEmpty())

        // Connecting again and giving the right PIN connects.
        sdk.connect(device, false)
        waitFor("the second PIN prompt") { pairRequests.size == 2 }
        sdk.sendPairKey(Community.PairKeyRequest("12345678"))
        waitFor("the TV to be connected") { connected.isNotEmpty() }
        assertEquals(device, connected.first())
        assertEquals(1, ssap.clientKeys.size)
        waitFor("the TV to count the client") { ssap.registeredConnections == 1 }

        sdk.disconnect(device)
        waitFor("the disconnect") { disconnected.isNotEmpty() }
        waitFor("the TV to see the client leave") { ssap.registeredConnections == 0 }
    }
}
