package co.garrebex.fluttv.networkhandler

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConnectionLiveDataTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun onTransport(transport: Int?): Boolean? {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (transport != null) shadowOf(capabilities).addTransportType(transport)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        var seen: Boolean? = null
        ConnectionLiveData(context).observeForever { seen = it }
        shadowOf(Looper.getMainLooper()).idle()
        return seen
    }

    @Test
    fun wifiAndEthernetCountAsTheLocalNetworkButMobileDataDoesNot() {
        assertEquals(true, onTransport(NetworkCapabilities.TRANSPORT_WIFI))
        assertEquals(true, onTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        assertEquals(false, onTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
    }

    @Test
    fun aNetworkLostWhileNobodyWatchedDoesNotCountLater() {
        var seen: Boolean? = null
        val watcher = Observer<Boolean> { seen = it }
        val live = ConnectionLiveData(context)
        live.observeForever(watcher)
        shadowOf(connectivity).networkCallbacks.single().onAvailable(ShadowNetwork.newInstance(1))
        // Network 1 goes while nobody watches; network 2 comes and goes after.
        live.removeObserver(watcher)
        live.observeForever(watcher)
        val callback = shadowOf(connectivity).networkCallbacks.single()
        callback.onAvailable(ShadowNetwork.newInstance(2))
        callback.onLost(ShadowNetwork.newInstance(2))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, seen)
    }
}
