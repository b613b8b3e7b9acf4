package co.garrebex.remote.universal.activity

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.idle
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.di.service.SharePreferenceService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the app's start: the vibrate row in Settings turns the stored setting off and on again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class VibrateAppTest {
    @Test
    fun theVibrateToggleInSettingsIsStored() {
        val controller = launch()
        try {
            assertTrue(SharePreferenceService(app).getIsVibrate)
            waitFor(app.getString(R.string.setting_tab))
            click(app.getString(R.string.setting_tab))
            waitFor(app.getString(R.string.vibrate))
            click(app.getString(R.string.vibrate))
            assertFalse(SharePreferenceService(app).getIsVibrate)
            // clickableSingle takes no second tap within 500 ms.
            idle(1)
            click(app.getString(R.string.vibrate))
            assertTrue(SharePreferenceService(app).getIsVibrate)
        } finally {
            close(controller)
        }
    }
}
