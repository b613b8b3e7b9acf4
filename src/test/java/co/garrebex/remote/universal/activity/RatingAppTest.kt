package co.garrebex.remote.universal.activity

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the app's start: Settings' "Rate us" opens the rating popup and "No, thanks" closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class RatingAppTest {
    @Test
    fun rateUsOpensTheRatingPopupAndNoThanksClosesIt() {
        val controller = launch()
        try {
            waitFor(app.getString(R.string.setting_tab))
            click(app.getString(R.string.setting_tab))
            waitFor(app.getString(R.string.rate_us))
            click(app.getString(R.string.rate_us))
            waitFor(app.getString(R.string.you_are_amazing))
            click(app.getString(R.string.no_thank))
            waitUntil("the popup closed") { app.getString(R.string.you_are_amazing) !in texts() }
        } finally {
            close(controller)
        }
    }
}
