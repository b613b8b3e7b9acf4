package co.garrebex.fluttv.service.vizio

import android.app.Application
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.fluttv.service.RecordingListener
import co.garrebex.fluttv.service.await
import co.garrebex.fluttv.service.setupStorage
import co.garrebex.fluttv.storage.MLConnectSDKStorage
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.VizioTvServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VizioManagerTest {
    private val device = Device("vizio-1", "Vizio", DeviceType.VIZIO, "127.0.0.1", "7345", "V505", "V-Series", JSONObject())

    private fun manager(listener: RecordingListener) = VizioManager().apply {
        initContext(ApplicationProvider.getApplicationContext())
        setManagerListener(listener)
    }

    @Test
    fun pairsByPinThenKeysAndAnAppLaunchReachTheTv() = runBlocking {
        VizioTvServer(pin = "1234").use { tv ->
            System.setProperty(VizioManager.PORT_PROPERTY, tv.port.toString())
            setupStorage()
            MLConnectSDKStorage.instance.setVizioToken("")
            val listener = RecordingListener()
            val vizio = manager(listener)

            vizio.connect(device, VizioManager.PORT)
            await("the PIN prompt") { listener.pairRequests.isNotEmpty() }
            assertEquals(listOf(4), listener.pairRequests)

            vizio.sendPairCode("9999")
            await("the wrong PIN to be refused") { listener.errors.isNotEmpty() }
            assertEquals(listOf<String?>("Pairing denied"), listener.errors)
            assertTrue(listener.allowed.isEmpty())

            vizio.sendPairCode("1234")
            await("pairing") { listener.allowed.isNotEmpty() }
            assertEquals(tv.authTokens.single(), MLConnectSDKStorage.instance.getVizioToken().first())

            for (command in listOf(Command.UP, Command.RIGHT, Command.OK, Command.VOLUME_UP)) {
                val before = tv.keys.size
                vizio.postCommand(command)
                await("key $command") { tv.keys.size == before + 1 }
            }
            assertEquals(listOf(3 to 8, 3 to 7, 3 to 2, 5 to 1), tv.keys)

            await("the app list") { vizio.listChannel().toList().blockingGet().isNotEmpty() }
            val netflix = vizio.listChannel().blockingFirst().first { it.name == "Netflix" }
            assertEquals(true, vizio.openChannel(netflix.id).blockingFirst())
            val launch = tv.launches.single()
            assertEquals("1", launch.getString("APP_ID"))
            assertEquals(3, launch.getInt("NAME_SPACE"))
        }
    }

    @Test
    fun aStoredTokenIsCheckedAndReusedWithoutPairing() = runBlocking {
        VizioTvServer(pin = "1234").use { tv ->
            System.setProperty(VizioManager.PORT_PROPERTY, tv.port.toString())
            setupStorage()
            MLConnectSDKStorage.instance.setVizioToken("")
            val first = RecordingListener()
            manager(first).apply {
                connect(device, VizioManager.PORT)
                await("the PIN prompt") { first.pairRequests.isNotEmpty() }
                sendPairCode("1234")
            }
            await("pairing") { first.allowed.isNotEmpty() }

            val second = RecordingListener()
            manager(second).connect(device, VizioManager.PORT)
            await("the stored token to be accepted") { second.allowed.isNotEmpty() }
            assertTrue(second.pairRequests.isEmpty())
            assertEquals(listOf("start", "pair"), tv.pairingRequests)
            // The token check presses volume up, then volume down to put it back.
            await("the volume to be put back") { tv.keys.size == 2 }
            assertEquals(listOf(5 to 1, 5 to 0), tv.keys)
        }
    }
}
