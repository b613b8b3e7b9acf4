package co.garrebex.fluttv.service

import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.storage.MLConnectSDKStorage
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CopyOnWriteArrayList

/** Keeps what a brand manager reports to the app. */
class RecordingListener : Community.ManagerListener {
    val pairRequests: MutableList<Int> = CopyOnWriteArrayList()
    val allowed: MutableList<Device> = CopyOnWriteArrayList()
    val channels: MutableList<Community.TVApp> = CopyOnWriteArrayList()
    val connectionFailures: MutableList<String?> = CopyOnWriteArrayList()
    val errors: MutableList<String?> = CopyOnWriteArrayList()

    override fun notifyAllowConnect(device: Device) { allowed.add(device) }
    override fun notifyChannelFound(channel: Community.TVApp) { channels.add(channel) }
    override fun notifyConnectionFailed(message: String?) { connectionFailures.add(message) }
    override fun notifyDeviceConnected(deviceArg: Device) {}
    override fun notifyDeviceDisconnected(device: Device?) {}
    override fun notifyDeviceFound(deviceArg: Device) {}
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

/** Waits up to 10 s for the condition, failing the test if it never holds. */
fun await(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/**
 * Sets up the token storage once per process: it holds one DataStore per file, and a second setup
 * would open a second one.
 */
fun setupStorage() {
    val field = MLConnectSDKStorage::class.java.getDeclaredField("store").apply { isAccessible = true }
    if (field.get(MLConnectSDKStorage.instance) == null) {
        MLConnectSDKStorage.instance.setup(ApplicationProvider.getApplicationContext())
    }
}
