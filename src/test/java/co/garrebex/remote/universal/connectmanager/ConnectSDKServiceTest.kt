package co.garrebex.remote.universal.connectmanager

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import co.garrebex.fluttv.community.ConnectSdkImp
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.WebOSTVService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class ConnectSDKServiceTest {
    private lateinit var tv: StandInTv
    private lateinit var ssap: WebOsSsapServer

    @Before
    fun startTv() {
        tv = StandInTv(uuid = "standin-lg-webos-pin", friendlyName = "[LG] webOS TV to pair").start()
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

    private fun <T> ConnectSDKService.now(flow: () -> kotlinx.coroutines.flow.Flow<T>): T =
        runBlocking { flow().first() }

    @Test
    fun aWrongPinIsReportedAsAWrongCodeAndTheRightOneConnects() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val service = ConnectSDKService(context, ConnectSdkImp(context, null))
        val errors = CopyOnWriteArrayList<String>()
        service.connectionError { errors.add(it) }

        service.discover()
        waitFor("the stand-in TV in the found list") {
            service.now { service.getDeviceFound() }.any { it.name == tv.friendlyName }
        }
        val device = service.now { service.getDeviceFound() }.first { it.name == tv.friendlyName }
        assertEquals(DeviceType.LG, device.deviceType)

        service.connectDevice(device, false)
        waitFor("the PIN request") { service.now { service.pairRequire() } == 8 }
        service.sendPaidCode("11111111")
        waitFor("the wrong-code error") { errors.any { it.isNotBlank() } }
        assertEquals(context.getString(R.string.enter_the_wrong_code), errors.last { it.isNotBlank() })
        assertEquals(0, service.now { service.pairRequire() })
        assertNull(service.now { service.deviceConnected() })

        service.connectDevice(device, false)
        waitFor("the second PIN request") { service.now { service.pairRequire() } == 8 }
        service.sendPaidCode("12345678")
        waitFor("the connected device") { service.now { service.deviceConnected() } != null }
        assertEquals(device.address, service.now { service.deviceConnected() }!!.address)

        service.disconnectDevice()
        waitFor("no connected device") { service.now { service.deviceConnected() } == null }
        waitFor("the TV to see the client leave") { ssap.registeredConnections == 0 }
    }
}
