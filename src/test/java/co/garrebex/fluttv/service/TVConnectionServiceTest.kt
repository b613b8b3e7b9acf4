package co.garrebex.fluttv.service

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.ConnectSdkImp
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.sony.data.SonyCommand
import co.garrebex.fluttv.service.sony.network.SonyService
import co.garrebex.fluttv.service.vizio.VizioManager
import co.garrebex.fluttv.storage.MLConnectSDKStorage
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.SonyTvServer
import standin.VizioTvServer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Each brand through the app's connection entry (ConnectSdkImp over TVConnectionService) against
 * its stand-in on 127.0.0.1: keys and app launches reach the TV in the order sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TVConnectionServiceTest {
    private val found = CopyOnWriteArrayList<Device>()
    private val connected = CopyOnWriteArrayList<Device>()
    private val allowed = CopyOnWriteArrayList<Device>()
    private val pairRequests = CopyOnWriteArrayList<Int>()
    private val failures = CopyOnWriteArrayList<String?>()
    private val errors = CopyOnWriteArrayList<String?>()
    private val channels = CopyOnWriteArrayList<Community.TVApp>()
    private val closeAfter = mutableListOf<AutoCloseable>()

    private val listener = object : Community.ManagerListener {
        override fun notifyAllowConnect(device: Device) { allowed.add(device) }
        override fun notifyChannelFound(channel: Community.TVApp) { channels.add(channel) }
        override fun notifyConnectionFailed(message: String?) { failures.add(message) }
        override fun notifyDeviceConnected(deviceArg: Device) { connected.add(deviceArg) }
        override fun notifyDeviceDisconnected(device: Device?) {}
        override fun notifyDeviceFound(deviceArg: Device) { found.add(deviceArg) }
        override fun notifyError(message: String?) { errors.add(message) }
        override fun notifyIsTV(_isTV: Boolean) {}
        override fun notifyMediaPlayState(infoArg: Community.StateInfo) {}
        override fun notifyMediaSeeking(infoArg: Community.SeekingInfo) {}
        override fun notifyPairRequire(_paidCode: Int) { pairRequests.add(_paidCode) }
        override fun notifyRemoteTV(ipAddress: String) {}
        override fun notifyVolumeState(infoArg: Community.VolumeInfo) {}
        override fun notifyWifiConnecting(_isWifiConnecting: Boolean) {}
        override fun reconnect() {}
    }

    @After
    fun tearDown() {
        closeAfter.reversed().forEach { it.close() }
        listOf(
            SSDPDiscoveryProvider.ADDRESS_PROPERTY, SSDPDiscoveryProvider.PORT_PROPERTY,
            SSDPDiscoveryProvider.INTERVAL_PROPERTY,
            SonyService.PORT_PROPERTY, VizioManager.PORT_PROPERTY
        ).forEach { System.clearProperty(it) }
    }

    private fun sdk() = ConnectSdkImp(ApplicationProvider.getApplicationContext(), null).apply {
        setManagerListener(listener)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun discoverOnLoopback(sdk: ConnectSdkImp, ssdpPort: Int, services: Map<String, String>, name: String): Device {
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, "127.0.0.1")
        System.setProperty(SSDPDiscoveryProvider.PORT_PROPERTY, ssdpPort.toString())
        System.setProperty(SSDPDiscoveryProvider.INTERVAL_PROPERTY, "300")
        sdk.discover(Community.DeviceFilter(DeviceType.ALL.type, services))
        waitFor("$name to be found") { found.any { it.name == name } }
        sdk.stopDiscover()
        return found.first { it.name == name }
    }

    @Test
    fun sonyPairsWithItsKeyThenTakesKeysAndAnAppLaunch() {
        val tv = SonyTvServer(psk = "4321")
        closeAfter.add(tv)
        System.setProperty(SonyService.PORT_PROPERTY, tv.port.toString())
        val sdk = sdk()
        runBlocking { MLConnectSDKStorage.instance.setSonyToken("") }
        val device = Device("sony-1", "Bravia", DeviceType.SONY, "127.0.0.1", "80", "KD-55", "Bravia", JSONObject())

        sdk.connect(device, false)
        waitFor("the key prompt") { pairRequests.isNotEmpty() }
        sdk.sendPairKey(Community.PairKeyRequest("4321"))
        waitFor("the TV to allow the connection") { allowed.isNotEmpty() }
        waitFor("the app list") { channels.size == tv.apps.size }

        for (command in listOf(Command.UP, Command.OK, Command.VOLUME_UP)) {
            val before = tv.keys.size
            sdk.postCommand(command)
            waitFor("key $command") { tv.keys.size == before + 1 }
        }
        assertEquals(listOf(SonyCommand.Up.code, SonyCommand.Confirm.code, SonyCommand.VolumeUp.code), tv.keys)

        sdk.openApp(channels.first { it.name == "Netflix" })
        waitFor("the launch") { tv.launches.isNotEmpty() }
        assertEquals(listOf(tv.apps["Netflix"]), tv.launches)
    }

    @Test
    fun vizioRefusesAWrongPinThenPairsAndTakesKeys() {
        val tv = VizioTvServer(pin = "1234")
        closeAfter.add(tv)
        System.setProperty(VizioManager.PORT_PROPERTY, tv.port.toString())
        val sdk = sdk()
        runBlocking { MLConnectSDKStorage.instance.setVizioToken("") }
        val device = Device("vizio-1", "Vizio", DeviceType.VIZIO, "127.0.0.1", "7345", "V505", "V-Series", JSONObject())

        sdk.connect(device, false)
        waitFor("the PIN prompt") { pairRequests.isNotEmpty() }
        sdk.sendPairKey(Community.PairKeyRequest("9999"))
        waitFor("the wrong PIN to be refused") { errors.isNotEmpty() }
        assertTrue(allowed.isEmpty())

        sdk.sendPairKey(Community.PairKeyRequest("1234"))
        waitFor("pairing") { allowed.isNotEmpty() }
        for (command in listOf(Command.UP, Command.OK, Command.VOLUME_UP)) {
            val before = tv.keys.size
            sdk.postCommand(command)
            waitFor("key $command") { tv.keys.size == before + 1 }
        }
        assertEquals(listOf(3 to 8, 3 to 2, 5 to 1), tv.keys)
    }
}
