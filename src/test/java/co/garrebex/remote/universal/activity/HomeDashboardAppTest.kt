package co.garrebex.remote.universal.activity

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.AppScreen.app
import co.garrebex.remote.universal.activity.AppScreen.click
import co.garrebex.remote.universal.activity.AppScreen.close
import co.garrebex.remote.universal.activity.AppScreen.idle
import co.garrebex.remote.universal.activity.AppScreen.launch
import co.garrebex.remote.universal.activity.AppScreen.nodes
import co.garrebex.remote.universal.activity.AppScreen.texts
import co.garrebex.remote.universal.activity.AppScreen.waitFor
import co.garrebex.remote.universal.activity.AppScreen.waitUntil
import co.garrebex.remote.universal.data.device.DeviceHistory
import co.garrebex.remote.universal.ui.screen.remote.view.dashboard.DashboardDeviceAction
import co.garrebex.remote.universal.ui.screen.remote.view.dashboard.DashboardDeviceViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the app's start (first run done, no TV connected): home shows its four tabs and switches
 * between them; a TV saved in the history shows on the Remote tab's dashboard, its menu's Edit
 * with a location chip and Save renames it, and its menu's Delete empties the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class HomeDashboardAppTest {
    @Test
    fun tabsSwitchAndASavedTvIsRenamedThenDeleted() {
        val controller = launch()
        try {
            // Each tab shows its own screen in place of the last one's.
            var shown = app.getString(R.string.add_your_tv_remote)
            waitFor(shown)
            for ((tab, text) in listOf(
                R.string.cast_tab to R.string.screen_mirroring_item,
                R.string.channel_tab to R.string.channel_connect_description,
                R.string.setting_tab to R.string.restore,
                R.string.remote_tab to R.string.add_your_tv_remote,
            )) {
                click(app.getString(tab))
                waitFor(app.getString(text))
                assertFalse(shown in texts())
                shown = app.getString(text)
            }

            // A TV saved in the app's history (its DeviceHistoryUseCase) through the dashboard's view model.
            val name = "Stand-in dashboard TV"
            val saved = DeviceHistory(
                deviceName = name, ipAddress = "127.0.0.9", deviceConnect = "{}", deviceType = DeviceType.LG, manufacturer = "LG"
            )
            val dashboard = ViewModelProvider(controller.get())[DashboardDeviceViewModel::class.java]
            dashboard.postAction(DashboardDeviceAction.EditDeviceHistory(saved, name))
            waitFor(name)

            openMenuOf(name)
            click(app.getString(R.string.edit))
            waitFor(app.getString(R.string.name_your_remote))
            val livingRoom = app.getString(R.string.living_room)
            click(livingRoom)
            click(app.getString(R.string.lb_save))
            waitUntil("renamed TV") { name !in texts() && app.getString(R.string.name_your_remote) !in texts() }
            assertTrue(livingRoom in texts())
            assertEquals(listOf(livingRoom), dashboard.viewState.value.listDeviceHistory.map { it.deviceName })

            openMenuOf(livingRoom)
            click(app.getString(R.string.delete))
            waitUntil("empty history") { livingRoom !in texts() }
            assertEquals(emptyList<DeviceHistory>(), dashboard.viewState.value.listDeviceHistory)
        } finally {
            close(controller)
        }
    }

    /** The tile's menu icon: the clickable inside the tile that shows [name]. */
    private fun openMenuOf(name: String) {
        var tile: SemanticsNode? = nodes().first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == name } }
        while (tile!!.config.getOrNull(SemanticsActions.OnClick) == null) tile = tile.parent
        val menu = tile.children.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        menu.config[SemanticsActions.OnClick].action!!.invoke()
        idle(1)
    }
}
