package co.garrebex.remote.universal.activity

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.idle
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.touch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the app's start: the instruction icon on the Remote tab opens "How to connect", whose Next
 * turns its three pages; Done on the last one goes back home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class InstructionAppTest {
    @Test
    fun theInstructionPagerTurnsItsPagesAndDoneGoesBack() {
        val controller = launch()
        try {
            waitFor(app.getString(R.string.add_your_tv_remote))
            touch("#btn_language")
            waitFor(app.getString(R.string.how_to_remote))
            val pages = listOf(
                R.string.make_sure_your_phone_and_smart_tv_is_connected_on_same_wifi_and_turn_off_vpn,
                R.string.select_your_smart_tv_that_you_want_to_connect,
                R.string.now_you_can_control_your_smart_tv_via_universal_remote_tv_control_app,
            ).map { app.getString(it) }
            for ((i, page) in pages.withIndex()) {
                waitFor(page)
                if (i > 0) assertFalse(pages[i - 1] in texts())
                // clickableSingle takes no second tap within 500 ms.
                idle(1)
                click(app.getString(if (i == 2) R.string.done else R.string.next))
            }
            waitFor(app.getString(R.string.add_your_tv_remote))
        } finally {
            close(controller)
        }
    }
}
