package co.garrebex.remote.universal.activity

import analytics.AnalyticsLogger
import android.content.Intent
import analytics.RecordingTracker
import co.garrebex.fluttv.service.roku.RokuSocket
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.connectFromHome
import co.garrebex.remote.universal.activity.AppScreen.discoverOn
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.touch
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import co.garrebex.remote.universal.di.service.SharePreferenceService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.PlayStoreStandIn
import standin.RokuStandIn

/**
 * The paywall from the app's start, on the real Play Billing client and a store stand-in that lists
 * two products, holds no purchase and refuses every buy: the Roku remote's premium-only trackpad
 * sends an unpaid user to the paywall, which shows the store's products under their remote-config
 * names and the remote-config benefits, and whose Terms of Use and Privacy open their pages; Get
 * Started buys the highlighted package, the store refuses, the code reports the failed purchase and
 * the user stays unpaid; Settings' restore finds nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class PaywallAppTest {

    @Test
    fun thePremiumTrackpadOpensThePaywallWhereBuyingIsRefusedAndRestoreFindsNothing() {
        val lifetime = "universal.consumer.non.lifetime_20_99"
        val store = PlayStoreStandIn(listOf(
            PlayStoreStandIn.subscription("universal.subs.monthly_trial_8_99", "Monthly", "$8.99", 8_990_000),
            PlayStoreStandIn.oneTime(lifetime, "Lifetime", "$20.99", 20_990_000)
        ))
        store.install(app)
        val roku = RokuStandIn(friendlyName = "Roku Stand-in for the paywall", uuid = "standin-roku-paywall-app", host = "127.0.0.23")
            .apply { start() }.startDiscovery()
        discoverOn(roku.host, roku.ssdpPort)
        val controller = launch()
        try {
            connectFromHome(roku.friendlyName)
            waitFor(app.getString(R.string.get_started))
            click("#ic_close")
            waitFor("#HOME")

            click("#icon_sec")
            waitFor("#track_pad")
            touch("#track_pad")
            waitFor("MONTHLY: $8.99")
            waitFor("$20.99 for Lifetime Premium Access")
            waitFor("VDOs, photos, music cast to your TV")
            for ((link, page) in listOf(R.string.term_of_use to "https://studio.example/policies/#tos",
                    R.string.privacy_policy to "https://studio.example/policies/")) {
                touch(app.getString(link))
                val opened = shadowOf(app).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, opened.action)
                assertEquals(page, opened.dataString)
            }

            val tracker = RecordingTracker()
            AnalyticsLogger.trackers += tracker
            click(app.getString(R.string.get_started))
            waitUntil("the buy at the store") { store.buys.isNotEmpty() }
            assertEquals(listOf(lifetime), store.buys)
            val failed = { tracker.events.firstOrNull { it.type == "purchase_fail" } }
            waitUntil("the failed purchase reported") { failed() != null }
            assertEquals(lifetime, failed()!!.props?.get("package_id"))
            assertFalse(App.instance().storekitStateFlow.value.isPremium)
            assertFalse(SharePreferenceService(app).isPremium)
            assertTrue(app.getString(R.string.get_started) in texts())

            click("#ic_close")
            waitFor("#HOME")
            click(app.getString(R.string.setting_tab))
            waitFor(app.getString(R.string.restore))
            click(app.getString(R.string.restore))
            waitFor(app.getString(R.string.you_dont_have_any_purhase))
            assertFalse(App.instance().storekitStateFlow.value.isPremium)
        } finally {
            close(controller)
            RokuSocket.instance.disconnect()
            roku.close()
        }
    }
}
