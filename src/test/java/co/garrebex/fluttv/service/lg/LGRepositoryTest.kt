package co.garrebex.fluttv.service.lg

import android.app.Application
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.toDTODevice
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.fluttv.service.RecordingListener
import co.garrebex.fluttv.service.await
import androidx.test.core.app.ApplicationProvider
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.WebOSTVService
import com.connectsdk.service.config.ServiceConfig
import com.connectsdk.service.config.ServiceDescription
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.WebOsSsapServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LGRepositoryTest {
    /** Keeps the connection errors the repository reports. */
    private class RecordingApi : Community.Api() {
        val errors: MutableList<Community.ConnectionError> = CopyOnWriteArrayList()
        override fun notifyConnectionError(error: Community.ConnectionError) {
            errors.add(error)
        }
    }

    /** The LG TV as discovery stores it: its webOS service at the stand-in's address. */
    private fun storedDevice(): Device {
        val description = ServiceDescription(WebOSTVService.ID, "lg-standin", "127.0.0.1").apply {
            friendlyName = "[LG] webOS TV"
            manufacturer = "LG Electronics"
            modelName = "WEBOS"
            modelNumber = "1.0"
        }
        val connectable = ConnectableDevice(description)
        connectable.addService(WebOSTVService(description, ServiceConfig(description.uuid)))
        return connectable.toDTODevice().copy(deviceType = DeviceType.LG)
    }

    @Test
    fun pairsByPinAfterAWrongPinIsRefused() {
        val tv = WebOsSsapServer(pin = "12345678")
        tv.start()
        try {
            System.setProperty(WebOSTVService.PORT_PROPERTY, tv.port.toString())
            var deviceEmitter: ObservableEmitter<Pair<Device, Throwable?>>? = null
            Observable.create<Pair<Device, Throwable?>> { deviceEmitter = it }.subscribe()
            val listener = RecordingListener()
            val api = RecordingApi()
            val lg = LGRepository(deviceEmitter!!, CopyOnWriteArrayList()).apply {
                initContext(ApplicationProvider.getApplicationContext())
                setManagerListener(listener)
                setFlutterApi(api)
            }
            val device = storedDevice()

            lg.connect(device).subscribe()
            await("the PIN prompt") { listener.pairRequests.size == 1 }
            assertEquals(listOf(8), listener.pairRequests)
            lg.sendPairKey("00000000")
            await("the wrong PIN to be refused") { api.errors.isNotEmpty() }
            assertEquals("connect_device_fail", api.errors.single().category)
            assertTrue(tv.clientKeys.isEmpty())

            val connected = lg.connect(device).toFuture()
            await("a new PIN prompt") { listener.pairRequests.size == 2 }
            assertFalse(connected.isDone)
            lg.sendPairKey("12345678")
            assertEquals(true, connected.get(10, TimeUnit.SECONDS))
            assertEquals(1, tv.clientKeys.size)
        } finally {
            tv.close()
        }
    }
}
