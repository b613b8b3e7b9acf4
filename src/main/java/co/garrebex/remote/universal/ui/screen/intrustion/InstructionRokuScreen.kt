package co.garrebex.remote.universal.ui.screen.intrustion

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import co.garrebex.remote.universal.base.BaseView
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusPopStack
import co.garrebex.remote.universal.ui.theme.Color505
import co.garrebex.remote.universal.widget.ToolBarBack

val url = "https://remote-help.example/roku_install_channel.html"

/**
 * Shows a back toolbar with an empty title over the Color505 background, the help page in a
 * WebView and a native ad below.
 */
@Composable
fun InstructionRokuScreen(navController: NavController) {
    BaseView(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            ToolBarBack("") {
                // Back pops this screen by passing its own screen name to cusPopStack.
                navController.cusPopStack(ScreenName.InstructionRokuScreen)
            }
        },
        bottomBar = { InstructionRokuAdContent() },
        backgroundColor = Color505
    ) { InstructionRokuContent(it) }
}
