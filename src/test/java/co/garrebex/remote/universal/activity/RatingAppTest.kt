package co.garrebex.remote.universal.activity

import android.content.Intent
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.touch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * From the app's start: Settings' "Rate us" opens the app's store page and the rating popup, and
 * "No, thanks" closes it; "Contact us" writes a support mail that names the app's version.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class RatingAppTest {
    @Test
    fun rateUsOpensTheStorePageAndContactUsMailsTheVersion() {
        val controller = launch()
        try {
            waitFor(app.getString(R.string.setting_tab))
            click(app.getString(R.string.setting_tab))
            waitFor(app.getString(R.string.rate_us))
            touch(app.getString(R.string.rate_us))
            val store = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("https://play.google.com/store/apps/details?id=co.garrebex.remote.universal", store.dataString)
            waitFor(app.getString(R.string.you_are_amazing))
            click(app.getString(R.string.no_thank))
            waitUntil("the popup closed") { app.getString(R.string.you_are_amazing) !in texts() }

            touch(app.getString(R.string.contact_us))
            val mail = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            assertEquals("[Android] Universal Remote 1.0 - Support", mail.getStringExtra(Intent.EXTRA_SUBJECT))
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("App Version: 1.0,\nBuild Version: 1,"))
        } finally {
            close(controller)
        }
    }
}
