package co.garrebex.fluttv.service.sony

import android.app.Application
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.fluttv.service.RecordingListener
import co.garrebex.fluttv.service.await
import co.garrebex.fluttv.service.setupStorage
import co.garrebex.fluttv.service.sony.data.SonyCommand
import co.garrebex.fluttv.service.sony.network.SonyService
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
import standin.SonyTvServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SonyManagerTest {
    private val device = Device("sony-1", "Bravia", DeviceType.SONY, "127.0.0.1", "80", "KD-55", "Bravia", JSONObject())

    private fun manager(listener: RecordingListener) = SonyManager().apply {
        initContext(ApplicationProvider.getApplicationContext())
        setManagerListener(listener)
    }

    @Test
    fun pairsWithThePreSharedKeyThenKeysAndAnAppLaunchReachTheTv() = runBlocking {
        SonyTvServer(psk = "4321").use { tv ->
            System.setProperty(SonyService.PORT_PROPERTY, tv.port.toString())
            setupStorage()
            MLConnectSDKStorage.instance.setSonyToken("")
            val listener = RecordingListener()
            val sony = manager(listener)

            sony.connect(device)
            assertEquals(listOf(Int.MAX_VALUE), listener.pairRequests)

            sony.sendPreSharedKey("4321")
            await("the TV to accept the key") { listener.allowed.isNotEmpty() }
            assertEquals("4321", MLConnectSDKStorage.instance.getSonyToken().first())
            await("the app list") { listener.channels.size == tv.apps.size }

            for (command in listOf(Command.UP, Command.OK, Command.VOLUME_UP, Command.BACK)) {
                val before = tv.keys.size
                sony.postCommand(command)
                await("key $command") { tv.keys.size == before + 1 }
            }
            assertEquals(
                listOf(SonyCommand.Up.code, SonyCommand.Confirm.code, SonyCommand.VolumeUp.code, SonyCommand.Back.code),
                tv.keys
            )

            val netflix = listener.channels.first { it.name == "Netflix" }
            assertEquals(true, sony.openChannel(netflix.id).blockingFirst())
            assertEquals(listOf(tv.apps["Netflix"]), tv.launches)
        }
    }

    @Test
    fun aWrongPreSharedKeyIsClearedAndPairingAskedAgain() = runBlocking {
        SonyTvServer(psk = "4321").use { tv ->
            System.setProperty(SonyService.PORT_PROPERTY, tv.port.toString())
            setupStorage()
            MLConnectSDKStorage.instance.setSonyToken("")
            val listener = RecordingListener()
            val sony = manager(listener)
            sony.connect(device)

            sony.sendPreSharedKey("1111")
            await("pairing to be asked again") { listener.pairRequests.size == 2 }
            assertEquals(listOf<String?>("Forbidden"), listener.connectionFailures)
            assertTrue(listener.allowed.isEmpty())
            assertEquals("", MLConnectSDKStorage.instance.getSonyToken().first())
            assertTrue(tv.keys.isEmpty())
        }
    }
}
