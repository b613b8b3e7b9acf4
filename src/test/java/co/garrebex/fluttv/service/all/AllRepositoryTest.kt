package co.garrebex.fluttv.service.all

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInTv
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AllRepositoryTest {
    private val dial = "urn:dial-multiscreen-org:service:dial:1"
    private val dlna = "urn:schemas-upnp-org:device:MediaRenderer:1"

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun searchAt(tv: StandInTv) {
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, tv.host)
        System.setProperty(SSDPDiscoveryProvider.PORT_PROPERTY, tv.ssdpPort.toString())
        System.setProperty(SSDPDiscoveryProvider.INTERVAL_PROPERTY, "300")
    }

    @Test
    fun genericServicesAreSortedIntoBrandsByManufacturer() {
        val vizio = StandInTv(friendlyName = "Vizio TV", manufacturer = "VIZIO", searchTargets = listOf(dial, dlna), host = "127.0.0.2").start()
        val samsung = StandInTv(friendlyName = "Samsung TV", manufacturer = "Samsung Electronics", searchTargets = listOf(dial, dlna), host = "127.0.0.2").start()
        try {
            val list = CopyOnWriteArrayList<ConnectableDevice>()
            val repository = AllRepository(list)
            repository.initContext(ApplicationProvider.getApplicationContext())
            val emitted = CopyOnWriteArrayList<Device>()
            searchAt(vizio)
            val subscription = repository
                .discover(DeviceType.ALL, mapOf("DIALService" to "SSDPDiscoveryProvider", "DLNAService" to "SSDPDiscoveryProvider"))
                .subscribe { emitted.add(it) }
            // Both of a TV's services are found and kept; which of them is shown depends on the brand.
            waitFor("both Vizio services") { list.count { it.friendlyName == "Vizio TV" } == 2 }
            searchAt(samsung)
            waitFor("both Samsung services") { list.count { it.friendlyName == "Samsung TV" } == 2 }
            subscription.dispose()
            repository.stopDiscover()

            // A Vizio is shown through DIAL only, a Samsung through its other service only, on 8002.
            // (Discovery is process-wide, so TVs of other tests may be listed too.)
            emitted.removeAll { it.name != "Vizio TV" && it.name != "Samsung TV" }
            assertEquals(listOf(DeviceType.VIZIO, DeviceType.SAMSUNG), emitted.map { it.deviceType })
            assertEquals(vizio.httpPort.toString(), emitted[0].port)
            assertEquals("DIALService", emitted[0].serviceClass)
            assertEquals("8002", emitted[1].port)
            assertEquals("Samsung TV", emitted[1].name)
        } finally {
            vizio.close()
            samsung.close()
        }
    }
}
