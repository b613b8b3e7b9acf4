/*
 * Draws a top bar in a Box padded by paddingValues plus the status bar inset, holding two stacked
 * Rows. The first puts the leading slot at the start and trailing content at the end; the second
 * centers the title across the full width. By default leading is a back button calling
 * onPressLeading and the center is the title text; the enable flags swap in the caller's
 * composables.
 */
package co.garrebex.remote.universal.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.theme.AppTextStyle

/**
 * With a null controller and no onPressLeading given, the default back button does nothing,
 * because popBackStack is reached through a safe call.
 */
@Composable
fun AppBar(
    modifier: Modifier = Modifier,
    controller: NavController?,
    title: String = "",
    onPressLeading: () -> Unit = { controller?.popBackStack() },
    enableCustomLeading: Boolean = false,
    enableCustomCenter: Boolean = false,
    paddingValues: PaddingValues = PaddingValues(0.dp),
    leading: @Composable () -> Unit = {},
    trailing: @Composable () -> Unit = {},
    center: @Composable () -> Unit = {},
) {
    Box(
        modifier = modifier
            .padding(paddingValues)
            .statusBarsPadding()
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (enableCustomLeading) {
                leading()
            } else {
                AppBarButton(
                    onPressed = { onPressLeading() },
                ) {
                    Icon(
                        modifier = Modifier.padding(3.dp),
                        painter = painterResource(id = R.mipmap.ic_back),
                        contentDescription = "Back"
                    )
                }
            }
            trailing()
        }

        // Drawn after the first Row in the same Box, so it sits on top of it; the small top
        // padding sets the title lower than the leading and trailing items.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppDimens.smallSpacing),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title parameter is ignored when the custom center is enabled.
            if (enableCustomCenter) {
                center()
            } else {
                Text(
                    text = title,
                    style = AppTextStyle.typography.h2
                )
            }
        }
    }
}
