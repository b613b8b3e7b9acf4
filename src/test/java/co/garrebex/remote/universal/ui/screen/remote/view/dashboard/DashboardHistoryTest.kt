package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import android.os.Looper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import co.garrebex.fluttv.community.ConnectSdkImp
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.connectmanager.ConnectSDKService
import co.garrebex.remote.universal.data.device.DeviceHistory
import co.garrebex.remote.universal.data.device.MyObjectBox
import co.garrebex.remote.universal.data.repository.ConnectSDKRepositoryImp
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.domain.usecase.DeviceHistoryUseCase
import co.garrebex.remote.universal.ui.screen.PreparedViewModels
import co.garrebex.remote.universal.ui.screen.discover.DiscoverViewModel
import io.objectbox.BoxStore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DashboardHistoryTest {
    @get:Rule
    val compose = createComposeRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var boxStore: BoxStore

    @Before
    fun openStore() {
        boxStore = MyObjectBox.builder().androidContext(context).build()
    }

    private fun stored(): List<DeviceHistory> = boxStore.boxFor(DeviceHistory::class.java).all

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    // The tile's menu icon: the clickable node beside the device name.
    private fun openMenuOf(name: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        compose.onNode(hasClickAction() and hasAnySibling(hasText(name)), useUnmergedTree = true).performClick()
        compose.waitForIdle()
    }

    @Test
    fun savedTvIsListedRenamedByLocationChipAndDeleted() {
        val prefs = SharePreferenceService(context)
        val history = DeviceHistoryUseCase(boxStore)
        history.addOrUpdateDevice(
            DeviceHistory(deviceName = "Bedroom TV", ipAddress = "192.168.1.20", deviceConnect = "{}",
                deviceType = DeviceType.ROKU, manufacturer = "Roku")
        )
        val connect = ConnectSDKUseCase(ConnectSDKRepositoryImp(ConnectSDKService(context, ConnectSdkImp(context, null))))
        val models = PreparedViewModels(DashboardDeviceViewModel(history), DiscoverViewModel(connect, prefs, history))

        compose.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides models) {
                DashboardDeviceView(navController = rememberNavController(), isPremium = true, onContinuesDevice = {})
            }
        }
        waitFor("Bedroom TV")

        openMenuOf("Bedroom TV")
        compose.onNodeWithText(context.getString(R.string.edit)).performClick()
        compose.waitForIdle()
        val livingRoom = context.getString(R.string.living_room)
        compose.onNodeWithText(livingRoom).performClick()
        compose.onNodeWithText(context.getString(R.string.lb_save)).performClick()
        compose.waitUntil(10_000) { stored().singleOrNull()?.deviceName == livingRoom }
        waitFor(livingRoom)
        compose.onNodeWithText("Bedroom TV").assertDoesNotExist()

        openMenuOf(livingRoom)
        compose.onNodeWithText(context.getString(R.string.delete)).performClick()
        compose.waitUntil(10_000) { stored().isEmpty() }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(livingRoom)).fetchSemanticsNodes().isEmpty() }
        assertEquals(emptyList<DeviceHistory>(), stored())
    }
}
