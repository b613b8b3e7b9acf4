package co.garrebex.remote.universal.activity

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.idle
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.di.service.SharePreferenceService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/**
 * A first run from the app's start: the splash leads to the intro, whose language page and three
 * pages end in the rating dialog; "No, thanks" opens home. A second start goes from the splash
 * straight to home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class IntroAppTest {
    @Test
    fun firstRunIntroPagesLeadHomeAndASecondStartSkipsThem() {
        assertTrue(SharePreferenceService(app).isFirstOpen)
        var controller = start()
        try {
            waitFor(app.getString(R.string.intro_language))
            // The intro's pages arrive from its view model a moment after the first frame.
            idle(1)
            click(app.getString(R.string.next))
            for (page in listOf(R.string.intro1_description, R.string.intro2_description, R.string.intro3_description)) {
                waitFor(app.getString(page))
                // clickableSingle takes no second tap within 500 ms.
                idle(1)
                click(app.getString(R.string.next))
            }
            waitFor(app.getString(R.string.no_thank))
            click(app.getString(R.string.no_thank))
            waitFor(app.getString(R.string.add_your_tv_remote))
            assertFalse(SharePreferenceService(app).isFirstOpen)
            close(controller)

            controller = start()
            waitFor(app.getString(R.string.add_your_tv_remote))
            assertFalse(app.getString(R.string.intro_language) in texts())
        } finally {
            close(controller)
        }
    }

    /** Launched as AppScreen.launch does it, but without marking the first run done. */
    private fun start() = run {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        ShadowChoreographer.setPaused(true)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }
}
