package co.garrebex.remote.universal.ui.screen.cast.medialocal

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.MediaStore
import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.URL

/** What the local photo, video and music cast tests share. */
object LocalCastFixture {
    /** A connection layer that keeps, in [sent], argument [urlArg] (the URL) of each [castMethod] call. */
    fun recordingRepository(castMethod: String, urlArg: Int, sent: MutableList<String>) = Proxy.newProxyInstance(
        ConnectSDKRepository::class.java.classLoader, arrayOf(ConnectSDKRepository::class.java)
    ) { _, method, args ->
        if (method.name == castMethod) sent += args[urlArg] as String
        if (Flow::class.java.isAssignableFrom(method.returnType)) emptyFlow<Any>() else null
    } as ConnectSDKRepository

    /** Three files of [kind] in the media store; the Wi-Fi address (the local server's) is the loopback. */
    fun placeThree(context: Context, kind: String, suffix: String, mime: String): List<FakeMediaStore.Item> {
        FakeMediaStore.items.clear()
        val placed = FakeMediaStore.place(kind, 3, suffix, mime)
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(context.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
        return placed
    }

    fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun fetched(url: String): ByteArray = URL(url).openStream().use { it.readBytes() }
}
