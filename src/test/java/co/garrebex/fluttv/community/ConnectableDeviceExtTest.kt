package co.garrebex.fluttv.community

import co.garrebex.fluttv.service.DeviceType
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService
import com.connectsdk.service.DLNAService
import com.connectsdk.service.DeviceService
import com.connectsdk.service.RokuService
import com.connectsdk.service.WebOSTVService
import com.connectsdk.service.config.ServiceConfig
import com.connectsdk.service.config.ServiceDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConnectableDeviceExtTest {

    private fun found(
        service: Class<out DeviceService>,
        ip: String = "192.168.1.20",
        port: Int = 8060,
        manufacturer: String = "Roku"
    ): ConnectableDevice {
        val description = ServiceDescription("id", "uuid-$ip", ip).apply {
            this.port = port
            friendlyName = "Living room"
            this.manufacturer = manufacturer
            modelName = "Model"
            modelNumber = "42"
        }
        return ConnectableDevice(description).apply {
            addService(DeviceService.getService(service, description, ServiceConfig(description.uuid)))
        }
    }

    @Test
    fun theServiceADeviceWasFoundThroughGivesItsType() {
        assertEquals(DeviceType.ROKU, found(RokuService::class.java).getDeviceType())
        assertEquals(DeviceType.LG, found(WebOSTVService::class.java).getDeviceType())
        assertEquals(DeviceType.DIAL, found(DIALService::class.java).getDeviceType())
        assertEquals(DeviceType.DLNA, found(DLNAService::class.java).getDeviceType())
        assertEquals(DeviceType.NONE, ConnectableDevice().getDeviceType())
    }

    @Test
    fun toDTODeviceCarriesTheAddressPortAndServiceClass() {
        val device = found(RokuService::class.java, port = 8060).toDTODevice()
        assertEquals(DeviceType.ROKU, device.deviceType)
        assertEquals("192.168.1.20", device.address)
        assertEquals("8060", device.port)
        assertEquals("RokuService", device.serviceClass)
        assertEquals("Roku", device.manufacturer)
        assertEquals("Living room", device.name)
    }

    @Test
    fun theStoredJsonOfADeviceRebuildsItsService() {
        val device = found(WebOSTVService::class.java, port = 3000, manufacturer = "LG Electronics").toDTODevice()
        val service = DeviceService.getService(device.marshalled)
        assertNotNull(service)
        assertTrue(service is WebOSTVService)
        assertEquals("192.168.1.20", service!!.serviceDescription.ipAddress)
    }

    @Test
    fun equalWithNeedsTheSameAddressAndServiceUnlessTheDeviceNamesNone() {
        val roku = found(RokuService::class.java)
        val dto = roku.toDTODevice()
        assertTrue(roku.equalWith(dto))
        assertTrue(equalWith(roku, dto.copy(serviceClass = "")))
        assertFalse(roku.equalWith(dto.copy(serviceClass = "DIALService")))
        assertFalse(roku.equalWith(dto.copy(address = "192.168.1.21")))
    }

    @Test
    fun aDeviceWithoutAddressOrServiceIsNotValid() {
        assertTrue(found(RokuService::class.java).isValid())
        assertFalse(ConnectableDevice().isValid())
        assertFalse(found(RokuService::class.java, ip = "").isValid())
    }
}
