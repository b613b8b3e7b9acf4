package co.garrebex.remote.universal.activity

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import co.garrebex.fluttv.service.roku.RokuSocket
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.connectFromHome
import co.garrebex.remote.universal.activity.AppScreen.discoverOn
import co.garrebex.remote.universal.activity.AppScreen.enterText
import co.garrebex.remote.universal.activity.AppScreen.idle
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.nodes
import co.garrebex.remote.universal.activity.AppScreen.setPaid
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.di.service.SharePreferenceService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.RokuStandIn

/**
 * The Channel tab from the app's start with the Roku stand-in connected: it lists the Roku's apps,
 * search narrows them (no match shows the empty state), an unpaid user opening an app goes to the
 * paywall, and a (paid) favourite stays after the tab is left and opened again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ChannelTabAppTest {
    @Test
    fun channelTabListsSearchesKeepsAFavouriteAndGatesOpening() {
        val roku = RokuStandIn(
            friendlyName = "Roku Stand-in for the channels",
            uuid = "standin-roku-channel-app",
            apps = mapOf("12" to "Stand-in Movies", "837" to "Stand-in Tube"),
            host = "127.0.0.22"
        ).apply { start() }.startDiscovery()
        discoverOn(roku.host, roku.ssdpPort)
        val icon = { id: String -> "#http://${roku.host}:${roku.port}/query/icon/$id" }
        val controller = launch()
        try {
            connectFromHome(roku.friendlyName)
            waitFor(app.getString(R.string.get_started))
            click("#ic_close")
            waitFor("#HOME")

            click(app.getString(R.string.channel_tab))
            waitFor(icon("12"))
            waitFor(icon("837"))
            enterText("Tube")
            assertFalse(icon("12") in texts())
            waitFor(icon("837"))
            enterText("zzz")
            waitFor("Empty Channel")
            enterText("")
            waitFor(icon("12"))
            click(icon("12"))
            waitFor(app.getString(R.string.get_started))
            assertEquals(emptyList<String>(), roku.launched)
            click("#ic_close")
            waitFor(icon("12"))

            // Favourites are for paid users.
            setPaid()

            // The favourite toggle is the clickable without a description drawn over the Tube card.
            val card = nodes().first { "#" + it.config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull() == icon("837") }.boundsInRoot
            nodes(merged = true).first {
                SemanticsActions.OnClick in it.config && SemanticsProperties.ContentDescription !in it.config &&
                    card.contains(it.boundsInRoot.center)
            }.config[SemanticsActions.OnClick].action!!.invoke()
            idle(1)
            click(app.getString(R.string.remote_tab))
            click(app.getString(R.string.channel_tab))
            waitFor(icon("837"))
            assertEquals(listOf("837"), SharePreferenceService(app).getFavoriteChannel.map { it.id })
        } finally {
            close(controller)
            RokuSocket.instance.disconnect()
            roku.close()
        }
    }
}
