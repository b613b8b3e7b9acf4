package co.garrebex.fluttv.service.samsung

import org.robolectric.RuntimeEnvironment
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.SocketCommand
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.fluttv.storage.MLConnectSDKStorage
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.SamsungStandIn

/**
 * The Samsung remote against the Samsung stand-in: the allow-on-TV token exchange, keys in the
 * order pressed, the stored token sent again on reconnect, app list and launch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SamsungRemoteTest {
    private lateinit var tv: SamsungStandIn
    private val allowed = CopyOnWriteArrayList<Device>()
    private val failures = CopyOnWriteArrayList<String?>()
    private val apps = CopyOnWriteArrayList<Community.TVApp>()
    private val device = Device("tv", "[TV] Samsung Stand-in", DeviceType.SAMSUNG, "127.0.0.1", "8002", "", "", JSONObject())

    companion object {
        // DataStore allows one active store per file in a process.
        private var storageReady = false
    }

    @Before
    fun setUp() {
        tv = SamsungStandIn().apply { start() }
        System.setProperty(SamsungManager.API_URL_PROPERTY, "http://127.0.0.1:${tv.port}")
        System.setProperty(SamsungManager.REMOTE_URL_PROPERTY, "ws://127.0.0.1:${tv.port}")
        if (!storageReady) {
            MLConnectSDKStorage.instance.setup(RuntimeEnvironment.getApplication())
            storageReady = true
        }
        runBlocking { MLConnectSDKStorage.instance.setSamsungToken("") }
        SamsungManager.instance.setManagerListener(object : NoOpListener() {
            override fun notifyAllowConnect(device: Device) {
                allowed.add(device)
            }

            override fun notifyConnectionFailed(message: String?) {
                failures.add(message)
            }

            override fun notifyChannelFound(channel: Community.TVApp) {
                apps.add(channel)
            }
        })
    }

    @After
    fun tearDown() {
        SamsungManager.instance.disconnect()
        tv.close()
        System.clearProperty(SamsungManager.API_URL_PROPERTY)
        System.clearProperty(SamsungManager.REMOTE_URL_PROPERTY)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun press(vararg commands: SocketCommand) {
        val before = tv.keys.size
        commands.forEach { SamsungManager.instance.postSocketCommand(it) }
        waitFor("the keys") { tv.keys.size >= before + commands.size }
    }

    @Test
    fun keysArriveInOrderAndTheTokenIsKeptForTheNextConnect() = runBlocking {
        SamsungManager.instance.connect(device)
        waitFor("the allow on the TV") { allowed.size == 1 }
        press(SocketCommand.KEY_HOME, SocketCommand.KEY_UP, SocketCommand.KEY_VOLUP, SocketCommand.KEY_ENTER)
        assertEquals(listOf("KEY_HOME", "KEY_UP", "KEY_VOLUP", "KEY_ENTER"), tv.keys)
        waitFor("the stored token") { runBlocking { MLConnectSDKStorage.instance.getSamsungToken().first() } == tv.tokens.first() }

        SamsungManager.instance.disconnect()
        SamsungManager.instance.connect(device)
        waitFor("the second allow") { allowed.size == 2 }
        assertEquals(listOf("", tv.tokens.first()), tv.tokensReceived)
        assertEquals(1, tv.allowPrompts)
        press(SocketCommand.KEY_DOWN)
        assertEquals("KEY_DOWN", tv.keys.last())
    }

    @Test
    fun appsAreListedAndLaunchedOnTheTv() = runBlocking {
        SamsungManager.instance.connect(device)
        waitFor("the app list") { apps.size == tv.apps.size }
        assertEquals(tv.apps.keys, apps.map { it.id }.toSet())
        assertEquals(tv.apps.keys.toList(), SamsungManager.instance.listChannel().blockingFirst().map { it.id })

        assertTrue(SamsungManager.instance.openChannel("111299001912", 2).blockingFirst())
        assertTrue(SamsungManager.instance.openChannel("3201907018807", 4).blockingFirst())
        waitFor("the launches") { tv.launched.size == 2 }
        assertEquals(listOf("111299001912/DEEP_LINK", "3201907018807/NATIVE_LAUNCH"), tv.launched)
    }

    @Test
    fun aRefusalOnTheTvFailsTheConnectAndStoresNoToken() = runBlocking {
        tv.allowOnTv = false
        SamsungManager.instance.connect(device)
        waitFor("the failure") { failures.isNotEmpty() }
        assertTrue(allowed.isEmpty())
        assertEquals("", MLConnectSDKStorage.instance.getSamsungToken().first())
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
