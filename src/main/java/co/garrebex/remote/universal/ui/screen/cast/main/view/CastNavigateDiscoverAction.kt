/*
 * Binds navigateDiscoverScreen to one NavController as a no-argument callback, so a click opens
 * the discover screen.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.navigation.NavController
import co.garrebex.remote.universal.ui.screen.remote.view.roku.navigateDiscoverScreen

internal class CastNavigateDiscoverAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navigateDiscoverScreen(navController)
    }
}
