package co.garrebex.remote.universal.ui.screen.intrustion

import android.os.Looper
import androidx.compose.material.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import co.garrebex.mlstorekit.playstore.MLStoreKitImpl
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.global.StorekitManager
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.PreparedViewModels
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InstructionPagerTest {
    // clickableSingle ignores a second tap within 500 ms of the clock.
    private fun afterDebounce() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun nextTurnsThePagesUpToTheLastOne() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val prefs = SharePreferenceService(context)
        val models = PreparedViewModels(AppPremiumManager(StorekitManager(context, prefs, MLStoreKitImpl(context))))
        lateinit var nav: NavHostController
        compose.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides models) {
                nav = rememberNavController()
                NavHost(nav, startDestination = "start") {
                    composable("start") { Text("start") }
                    composable(ScreenName.InstructionScreen.route) {
                        CompositionLocalProvider(LocalViewModelStoreOwner provides models) { InstructionScreen(nav) }
                    }
                }
            }
        }
        compose.runOnUiThread { nav.navigate(ScreenName.InstructionScreen.route) }
        compose.onNodeWithText(context.getString(R.string.make_sure_your_phone_and_smart_tv_is_connected_on_same_wifi_and_turn_off_vpn))
            .assertIsDisplayed()

        compose.onNodeWithText(context.getString(R.string.next)).performClick()
        compose.waitForIdle()
        afterDebounce()
        compose.onNodeWithText(context.getString(R.string.select_your_smart_tv_that_you_want_to_connect)).assertIsDisplayed()

        compose.onNodeWithText(context.getString(R.string.next)).performClick()
        compose.waitForIdle()
        afterDebounce()
        compose.onNodeWithText(context.getString(R.string.now_you_can_control_your_smart_tv_via_universal_remote_tv_control_app))
            .assertIsDisplayed()

        // The last page's button reads Done instead of Next.
        compose.onNodeWithText(context.getString(R.string.done)).assertIsDisplayed()
        compose.onNodeWithText(context.getString(R.string.next)).assertDoesNotExist()
    }
}
