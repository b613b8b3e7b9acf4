/*
 * Renders the favorites heading in a lazy list item with the same muted 16sp style and 10dp
 * vertical padding as the all-channels heading, but keeps the localized string's casing instead of
 * uppercasing it.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorB9A

@Composable
fun LazyItemScope.FavoriteHeader() {
    Text(
        text = stringResource(id = R.string.lb_favorite),
        modifier = Modifier
            .padding(vertical = 10.dp),
        style = AppTextStyle.typography.body1.copy(
            color = ColorB9A,
            fontSize = 16.sp
        ),
    )
}
