package co.garrebex.remote.universal.ui.screen.setting

import android.os.Looper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import co.garrebex.mlstorekit.playstore.MLStoreKitImpl
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.global.StorekitManager
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.ui.screen.PreparedViewModels
import co.garrebex.remote.universal.ui.screen.setting.view.SettingScreen
import co.garrebex.remote.universal.ui.screen.setting.viewmodel.SettingViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VibrateToggleTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun theVibrateRowFlipsTheStoredSetting() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val prefs = SharePreferenceService(context)
        assertTrue(prefs.getIsVibrate)
        val storekit = StorekitManager(context, prefs, MLStoreKitImpl(context))
        val models = PreparedViewModels(SettingViewModel(prefs, storekit), AppPremiumManager(storekit))

        compose.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides models) {
                SettingScreen(rememberNavController())
            }
        }
        val row = compose.onNodeWithText(context.getString(R.string.vibrate))
        row.performScrollTo().performClick()
        compose.waitForIdle()
        assertFalse(SharePreferenceService(context).getIsVibrate)
        // clickableSingle ignores a second tap within 500 ms of the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        row.performClick()
        compose.waitForIdle()
        assertEquals(true, SharePreferenceService(context).getIsVibrate)
    }
}
