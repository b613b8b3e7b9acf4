/*
 * Shows the top toolbar with the channels title, using the given NavController for its navigation.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.widget.ToolBarRemote

class ChannelsToolbarContent(
    private val navController: NavController,
) {
    @Composable
    operator fun invoke() {
        ToolBarRemote(
            title = stringResource(R.string.channels),
            null,
            navController = navController
        )
    }
}
