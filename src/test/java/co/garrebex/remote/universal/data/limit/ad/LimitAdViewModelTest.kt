package co.garrebex.remote.universal.data.limit.ad

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.data.remoteConfig.TestRemoteConfig
import co.garrebex.remote.universal.di.service.SharePreferenceService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Interstitial steps of remote presses (remote config limit_show_interstitial_ads) hand over to the
 * limit dialog (dialog_limit_usage steps_show_dialog); closing it lifts the limit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LimitAdViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val prefs = SharePreferenceService(context)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun everySecondRemotePressOffersTheLimitDialogUntilItIsClosed() {
        TestRemoteConfig.set(
            context, mapOf(
                RemoteConfigService.LIMIT_FULL_ADS to """{"limit_show_ads_remote": 2, "limit_show_ads_cast": 0}""",
                RemoteConfigService.DIALOG_LIMIT_USAGE to """{"title": "t", "background_url": "b", "title_text_button": "w", "description_text_button": "d", "steps_show_dialog": 1, "sub_items": []}"""
            )
        )
        val model = LimitAdViewModel(prefs)
        model.postAction(LimitAdAction.RemotePressed)
        idle()
        assertFalse(model.viewState.value.isLimit())
        assertTrue(model.allowApp(MediaType.IMAGE))
        model.postAction(LimitAdAction.RemotePressed)
        idle()
        assertTrue(model.viewState.value.isLimit())
        assertFalse(model.allowApp(MediaType.IMAGE))
        assertEquals(2, prefs.getCountLimitAdsRemote)
        model.postAction(LimitAdAction.DialogLimitClose)
        idle()
        assertFalse(model.viewState.value.isLimit())
        // Cast presses are not counted with a 0 step.
        model.postAction(LimitAdAction.CastPressed)
        assertEquals(0, prefs.getCountLimitAdsCast)
    }
}
