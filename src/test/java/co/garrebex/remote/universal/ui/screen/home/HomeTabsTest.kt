package co.garrebex.remote.universal.ui.screen.home

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import co.garrebex.fluttv.community.ConnectSdkImp
import co.garrebex.mlstorekit.playstore.MLStoreKitImpl
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.connectmanager.ConnectSDKService
import co.garrebex.remote.universal.data.device.MyObjectBox
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.global.StorekitManager
import co.garrebex.remote.universal.data.limit.tab.LimitTabViewModel
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.data.remoteConfig.TestRemoteConfig
import co.garrebex.remote.universal.data.repository.ConnectSDKRepositoryImp
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.domain.usecase.DeviceHistoryUseCase
import co.garrebex.remote.universal.ui.screen.PreparedViewModels
import co.garrebex.remote.universal.ui.screen.discover.DiscoverViewModel
import co.garrebex.remote.universal.ui.screen.remote.view.dashboard.DashboardDeviceViewModel
import co.garrebex.remote.universal.ui.screen.remote.viewmodel.RemoteViewModel
import co.garrebex.remote.universal.ui.screen.setting.viewmodel.SettingViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HomeTabsTest {
    @get:Rule
    val compose = createComposeRule()

    private fun tab(title: String) =
        hasText(title) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    @Test
    fun homeShowsItsFourTabsAndSwitchesToSettings() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The limit view model reads remote config (test 15's TestRemoteConfig); no limits are set.
        TestRemoteConfig.set(context, mapOf(RemoteConfigService.LIMIT_USAGE to "{}", RemoteConfigService.LIMIT_FULL_ADS to "{}"))
        val prefs = SharePreferenceService(context)
        val storekit = StorekitManager(context, prefs, MLStoreKitImpl(context))
        val connect = ConnectSDKUseCase(ConnectSDKRepositoryImp(ConnectSDKService(context, ConnectSdkImp(context, null))))
        val history = DeviceHistoryUseCase(MyObjectBox.builder().androidContext(context).build())
        val home = HomeViewModel(prefs, connect)
        val models = PreparedViewModels(
            home, LimitTabViewModel(prefs), AppPremiumManager(storekit), RemoteViewModel(connect, prefs),
            DashboardDeviceViewModel(history), DiscoverViewModel(connect, prefs, history), SettingViewModel(prefs, storekit)
        )

        compose.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides models) {
                HomeScreen(navController = rememberNavController(), isFromSplash = false)
            }
        }
        compose.waitForIdle()
        listOf(R.string.remote_tab, R.string.cast_tab, R.string.channel_tab, R.string.setting_tab).forEach {
            compose.onNode(tab(context.getString(it))).assertExists()
        }
        // The remote tab opens on the dashboard while no TV is connected.
        compose.onNodeWithText(context.getString(R.string.add_your_tv_remote)).assertExists()

        compose.onNode(tab(context.getString(R.string.setting_tab))).performClick()
        compose.waitForIdle()
        compose.onNodeWithText(context.getString(R.string.vibrate)).assertExists()
        compose.onNodeWithText(context.getString(R.string.add_your_tv_remote)).assertDoesNotExist()
        assertEquals(3, home.viewState.value.pageCurrent)
    }
}
