/*
 * Draws one remote key as a full-size clickable image and passes that key back to the caller when
 * tapped.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.lg.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import co.garrebex.remote.universal.data.model.RemoteKey
import co.garrebex.remote.universal.widget.clickableSingle

@Composable
fun ButtonColorLG(
    remoteKey: RemoteKey,
    modifier: Modifier = Modifier,
    onClick: (RemoteKey) -> Unit,
) {
    // The click handler sits on the Box, so the whole filled area passes remoteKey to onClick.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clickableSingle { onClick(remoteKey) }
    ) {
        // FillBounds stretches the drawable to both box dimensions regardless of its aspect ratio;
        // the key's name is the accessibility label.
        Image(
            painter = painterResource(remoteKey.res),
            contentDescription = remoteKey.name,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
    }
}
