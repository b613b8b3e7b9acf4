package co.garrebex.remote.universal.domain.usecase

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.data.device.DeviceHistory
import co.garrebex.remote.universal.data.device.MyObjectBox
import io.objectbox.BoxStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The device history store as DataModule builds it (MyObjectBox with the generated DeviceHistory
 * entity): real ObjectBox on x86-64, the in-memory stand-in on Arm.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceHistoryUseCaseTest {
    private lateinit var boxStore: BoxStore
    private lateinit var useCase: DeviceHistoryUseCase

    @Before
    fun openStore() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        boxStore = MyObjectBox.builder().androidContext(context).build()
        useCase = DeviceHistoryUseCase(boxStore)
    }

    private fun stored(): List<DeviceHistory> = boxStore.boxFor(DeviceHistory::class.java).all

    private fun listWhen(predicate: (List<DeviceHistory>) -> Boolean): List<DeviceHistory> = runBlocking {
        withTimeout(10_000) { useCase.listDeviceHistory.first(predicate) }
    }

    private fun tv(ip: String?, name: String, connect: String = "wifi") =
        DeviceHistory(deviceName = name, ipAddress = ip, deviceConnect = connect, deviceType = DeviceType.ROKU, manufacturer = "Roku")

    @Test
    fun addedDeviceIsStoredWithAnIdAndReachesTheObservedList() {
        useCase.addOrUpdateDevice(tv("192.168.1.20", "Bedroom TV"))

        val list = listWhen { it.size == 1 }
        val device = list.single()
        assertNotEquals(0L, device.idBoxStore)
        assertEquals("Bedroom TV", device.deviceName)
        assertEquals("192.168.1.20", device.ipAddress)
        assertEquals(DeviceType.ROKU, device.deviceType)
        assertEquals(list, stored())
    }

    @Test
    fun sameAddressUpdatesTheEntryInPlace() {
        useCase.addOrUpdateDevice(tv("192.168.1.20", "Bedroom TV", connect = "wifi"))
        val id = listWhen { it.size == 1 }.single().idBoxStore

        // A new name renames it; the connection is always replaced.
        useCase.addOrUpdateDevice(tv("192.168.1.20", "ignored", connect = "lan"), deviceName = "Living room")
        val renamed = listWhen { it.singleOrNull()?.deviceName == "Living room" }.single()
        assertEquals(id, renamed.idBoxStore)
        assertEquals("lan", renamed.deviceConnect)

        // Without a new name the stored name stays.
        useCase.addOrUpdateDevice(tv("192.168.1.20", "other", connect = "wifi"))
        val kept = listWhen { it.singleOrNull()?.deviceConnect == "wifi" }.single()
        assertEquals("Living room", kept.deviceName)
        assertEquals(1, stored().size)
    }

    @Test
    fun devicesWithoutAddressAreNeverMerged() {
        useCase.addOrUpdateDevice(tv("", "Cast 1"))
        useCase.addOrUpdateDevice(tv("", "Cast 2"))
        useCase.addOrUpdateDevice(tv(null, "Cast 3"))

        assertEquals(listOf("Cast 1", "Cast 2", "Cast 3"), listWhen { it.size == 3 }.map { it.deviceName })
    }

    @Test
    fun deletedDeviceLeavesStoreAndList() {
        useCase.addOrUpdateDevice(tv("10.0.0.2", "Kitchen"))
        useCase.addOrUpdateDevice(tv("10.0.0.3", "Hall"))
        val kitchen = listWhen { it.size == 2 }.first { it.deviceName == "Kitchen" }

        useCase.deleteDevice(kitchen)

        assertEquals(listOf("Hall"), listWhen { it.size == 1 }.map { it.deviceName })
        assertEquals(listOf("Hall"), stored().map { it.deviceName })
    }
}
