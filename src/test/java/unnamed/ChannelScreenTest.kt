package unnamed

import android.os.Looper
import androidx.compose.material.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import co.garrebex.fluttv.community.Community.TVApp
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.mlstorekit.playstore.MLStoreKitImpl
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.global.StorekitManager
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.PreparedViewModels
import co.garrebex.remote.universal.ui.screen.channel.viewmodel.ChannelViewModel
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The Channel tab (ChannelScreen) over a Roku whose installed apps the connection layer reports. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChannelScreenTest {
    @get:Rule
    val compose = createComposeRule()

    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val roku = Device("roku-1", "Living room Roku", DeviceType.ROKU, "127.0.0.1", "8060", "Roku", "roku", "1", "Roku TV", org.json.JSONObject())
    private val netflix = TVApp("12", "Netflix", "http://127.0.0.1:8060/query/icon/12")
    private val youtube = TVApp("837", "YouTube", "http://127.0.0.1:8060/query/icon/837")
    private val apps = listOf(netflix, youtube)
    private val opened = CopyOnWriteArrayList<TVApp>()
    private val paywallArgs = CopyOnWriteArrayList<String>()

    /** The connection layer with the Roku connected, listing [apps] and recording apps opened. */
    private fun useCase(): ConnectSDKUseCase {
        val repository = Proxy.newProxyInstance(
            ConnectSDKRepository::class.java.classLoader, arrayOf(ConnectSDKRepository::class.java)
        ) { _, method, args ->
            when (method.name) {
                "deviceConnected" -> MutableStateFlow<Device?>(roku)
                "getChannel" -> MutableStateFlow(apps)
                "openApp" -> { opened += args[0] as TVApp; null }
                else -> if (Flow::class.java.isAssignableFrom(method.returnType)) emptyFlow<Any>() else null
            }
        } as ConnectSDKRepository
        return ConnectSDKUseCase(repository)
    }

    private val prefs by lazy { SharePreferenceService(context) }
    private val storekit by lazy { StorekitManager(context, prefs, MLStoreKitImpl(context)) }

    /** Which opening of the tab is shown: each one gets new view models, as a new visit does. */
    private val visit = mutableStateOf(0)

    private fun models() = PreparedViewModels(ChannelViewModel(useCase(), prefs), AppPremiumManager(storekit))

    private fun show(premium: Boolean) {
        if (premium) runBlocking { storekit.setPremium(true) }
        compose.setContent {
            key(visit.value) {
                val models = remember { models() }
                val nav = rememberNavController()
                NavHost(nav, startDestination = "channel") {
                    composable("channel") {
                        CompositionLocalProvider(LocalViewModelStoreOwner provides models) { ChannelScreen(nav) }
                    }
                    composable(ScreenName.SubscriptionScreen.route + "?parametersArg={parametersArg}") {
                        paywallArgs += it.arguments?.getString("parametersArg").orEmpty()
                        Text("paywall")
                    }
                }
            }
        }
        settle()
    }

    /** Leaves the tab and opens it again. */
    private fun reopen() {
        visit.value += 1
        settle()
    }

    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            Thread.sleep(20)
        }
        // clickableSingle ignores a tap within 500 ms of the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    private val noDescription = SemanticsMatcher("no content description") {
        SemanticsProperties.ContentDescription !in it.config
    }

    @Test
    fun listsTheTvAppsAndSearchNarrowsThem() {
        show(premium = false)
        compose.onNodeWithContentDescription(netflix.iconURL).assertExists()
        compose.onNodeWithContentDescription(youtube.iconURL).assertExists()

        compose.onNode(hasSetTextAction()).performTextInput("you")
        settle()
        compose.onNodeWithContentDescription(youtube.iconURL).assertExists()
        compose.onNodeWithContentDescription(netflix.iconURL).assertDoesNotExist()

        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("zzz")
        settle()
        compose.onNodeWithText("Empty Channel").assertExists()
        compose.onNodeWithContentDescription(youtube.iconURL).assertDoesNotExist()
    }

    @Test
    fun anUnpaidUserOpeningAnAppGoesToThePaywall() {
        show(premium = false)
        compose.onNodeWithContentDescription(netflix.iconURL).performClick()
        settle()
        compose.onNodeWithText("paywall").assertExists()
        assertEquals(SubscriptionArg("channel", "channel"), Json.decodeFromString(SubscriptionArg.serializer(), paywallArgs.last()))
        assertEquals(emptyList<TVApp>(), opened)
    }

    @Test
    fun aFavouriteStaysAfterTheTabIsOpenedAgain() {
        show(premium = true)
        // The favourite toggle is the clickable without a description drawn over the YouTube card.
        val card = compose.onNodeWithContentDescription(youtube.iconURL).fetchSemanticsNode().boundsInRoot
        compose.onNode(hasClickAction() and noDescription and SemanticsMatcher("inside the YouTube card") {
            card.contains(it.boundsInRoot.center)
        }).performClick()
        settle()
        assertEquals(listOf(youtube.id), SharePreferenceService(context).getFavoriteChannel.map { it.id })

        // The tab is opened again with a new view model over the same preferences.
        reopen()
        assertEquals(listOf(youtube.id), SharePreferenceService(context).getFavoriteChannel.map { it.id })
        compose.onNodeWithContentDescription(youtube.iconURL).assertExists()
        compose.onNodeWithContentDescription(netflix.iconURL).assertExists()
    }
}
