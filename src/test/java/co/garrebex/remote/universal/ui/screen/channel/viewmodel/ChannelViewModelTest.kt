package co.garrebex.remote.universal.ui.screen.channel.viewmodel

import android.os.Looper
import co.garrebex.fluttv.community.Community.TVApp
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.di.service.SharePreferenceInterface
import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChannelViewModelTest {
    private val opened = CopyOnWriteArrayList<TVApp>()

    /** The connection layer with [device] connected, listing [apps]. */
    private fun useCase(device: Device, apps: List<TVApp>): ConnectSDKUseCase {
        val repository = Proxy.newProxyInstance(
            ConnectSDKRepository::class.java.classLoader, arrayOf(ConnectSDKRepository::class.java)
        ) { _, method, args ->
            when (method.name) {
                "deviceConnected" -> MutableStateFlow<Device?>(device)
                "getChannel" -> MutableStateFlow(apps)
                "openApp" -> { opened += args[0] as TVApp; null }
                else -> if (Flow::class.java.isAssignableFrom(method.returnType)) emptyFlow<Any>() else null
            }
        } as ConnectSDKRepository
        return ConnectSDKUseCase(repository)
    }

    /** The saved favourites, kept across view models as the app's preferences keep them. */
    private val favourites = mutableListOf<TVApp>()
    private val preferences = Proxy.newProxyInstance(
        SharePreferenceInterface::class.java.classLoader, arrayOf(SharePreferenceInterface::class.java)
    ) { _, method, args ->
        when (method.name) {
            "getGetFavoriteChannel" -> favourites.toList()
            "addFavoriteChannel" -> {
                val app = args[1] as TVApp
                if (args[0] as Boolean) favourites += app else favourites.removeAll { it.id == app.id }
                @Suppress("UNCHECKED_CAST")
                (args[2] as () -> Unit)()
                null
            }
            else -> null
        }
    } as SharePreferenceInterface

    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val roku = Device("roku-1", "Living room Roku", DeviceType.ROKU, "127.0.0.1", "8060", "Roku", "roku", "1", "Roku TV", org.json.JSONObject())
    private val netflix = TVApp("12", "Netflix", "http://127.0.0.1:8060/query/icon/12")
    private val youtube = TVApp("837", "YouTube", "http://127.0.0.1:8060/query/icon/837")
    private val news = TVApp("2285", "ABC News", "http://127.0.0.1:8060/query/icon/2285")

    @Test
    fun favouriteLeavesTheMainListAndStaysWhenTheTabIsOpenedAgain() {
        val apps = listOf(netflix, youtube, news)
        val model = ChannelViewModel(useCase(roku, apps), preferences)
        settle { model.viewState.value.allChannelShow.size == 3 }
        assertEquals(apps, model.viewState.value.listChannels)
        assertEquals(apps, model.viewState.value.allChannelShow)

        model.postAction(ChannelAction.AddFavoriteChannel(true, youtube))
        settle { model.viewState.value.listFavorite.isNotEmpty() }
        assertEquals(listOf(youtube), model.viewState.value.listFavorite)
        assertEquals(listOf(netflix, news), model.viewState.value.allChannelShow)

        // The tab is left and opened again: a new view model reads the saved favourites.
        val again = ChannelViewModel(useCase(roku, apps), preferences)
        settle { again.viewState.value.allChannelShow.size == 2 }
        assertEquals(listOf(youtube), again.viewState.value.listFavorite)
        assertEquals(listOf(netflix, news), again.viewState.value.allChannelShow)

        again.postAction(ChannelAction.AddFavoriteChannel(false, youtube))
        settle { again.viewState.value.listFavorite.isEmpty() }
        assertEquals(apps, again.viewState.value.allChannelShow)

        again.postAction(ChannelAction.OpenChannelAction(news))
        assertEquals(listOf(news), opened)
    }

    @Test
    fun samsungListsOnlyCatalogAppsWithTheCatalogIcons() {
        val samsung = Device("tv-1", "Samsung TV", DeviceType.SAMSUNG, "127.0.0.1", "8001", "Samsung", "samsung", "1", "Samsung TV", org.json.JSONObject())
        val apps = listOf(
            TVApp("3201907018807", "Netflix", ""),
            TVApp("111299001912", "YouTube", ""),
            TVApp("999", "Unlisted App", "")
        )
        val model = ChannelViewModel(useCase(samsung, apps), preferences)
        settle { model.viewState.value.listChannels.size == 2 }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(
            listOf(
                TVApp("3201907018807", "Netflix", "https://icons.example/samsung/netflix.png"),
                TVApp("111299001912", "YouTube", "https://icons.example/samsung/youtube.png")
            ),
            model.viewState.value.listChannels
        )
    }
}
