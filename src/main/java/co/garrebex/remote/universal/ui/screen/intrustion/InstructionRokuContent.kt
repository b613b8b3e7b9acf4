/*
 * Shows a web page inside Compose by wrapping a JavaScript-enabled WebView in a full-size column.
 * The factory builds the WebView once, and the update callback loads the page URL into it. Compose
 * may run the update again later, which reloads the page each time.
 */
package co.garrebex.remote.universal.ui.screen.intrustion

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.viewinterop.AndroidView
import co.garrebex.remote.universal.ui.theme.Color505
import androidx.compose.ui.unit.dp

@Composable
internal fun InstructionRokuContent(it: PaddingValues) {
    Column(
        modifier = Modifier
            .padding(bottom = it.calculateBottomPadding())
            .fillMaxSize()
            .padding(horizontal = 0.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AndroidView(
            modifier = Modifier
                .fillMaxSize()
                .background(Color505, RectangleShape),
            factory = ::InstructionRokuWebViewFactory,
            update = ::InstructionRokuWebViewUpdate
        )
    }
}
