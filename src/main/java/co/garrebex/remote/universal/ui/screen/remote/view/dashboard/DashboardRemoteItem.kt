package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusNavigate
import kotlin.jvm.internal.Lambda

/**
 * The add tile. The index is ignored, so every item it renders looks and navigates the
 * same.
 */
internal class DashboardRemoteItem(
    private val navController: NavController
) : Lambda<Unit>(4), @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        items: LazyGridItemScope,
        index: Int
    ) {
        ItemRemote(
            history = null,
            isAvailableDevice = true,
            onDiscoverDevice = { navController.cusNavigate(ScreenName.PickerBrandScreen, true) }
        )
    }
}
