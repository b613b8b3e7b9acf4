/*
 * Wraps a call to ChannelScreen, keeping its navigation controller, view model and premium manager
 * so the screen can be called later as a composable lambda.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.ui.screen.channel.viewmodel.ChannelViewModel

internal class ChannelScreenLambda(
    private val navController: NavController,
    private val viewModel: ChannelViewModel,
    private val premiumManager: AppPremiumManager,
    private val changedFlags: Int,
    private val defaultBits: Int
) {
    @Composable
    operator fun invoke() {
        ChannelScreen(
            navController = navController,
            viewModel = viewModel,
            premiumManager = premiumManager
        )
    }
}
