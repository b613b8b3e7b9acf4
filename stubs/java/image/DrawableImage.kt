// Stands in for the image.DrawableImage composable the signature screen's slider thumb names (its
// library is unknown and not served): draws a drawable resource.
package image

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

@Composable
fun DrawableImage(@DrawableRes id: Int, contentDescription: String?, modifier: Modifier = Modifier) {
    Image(painter = painterResource(id = id), contentDescription = contentDescription, modifier = modifier)
}
