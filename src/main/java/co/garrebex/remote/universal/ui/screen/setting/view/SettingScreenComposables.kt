/*
 * Defines reusable composable pieces for a settings screen: a centered title header, two section
 * labels for lazy list items and a spacer. Text comes from string resources at composition, so it
 * follows the current locale.
 */
package co.garrebex.remote.universal.ui.screen.setting.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorB9A
import co.garrebex.remote.universal.ui.theme.ColorWhite

/**
 * Full width lets Center alignment center the title horizontally; top padding is larger than
 * bottom padding.
 */
internal val lambda1: @Composable () -> Unit =
    {
        Box(
            modifier = Modifier
                .padding(top = 25.dp, bottom = 10.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // copy() keeps the caption style's other attributes and overrides only the color and
            // the size.
            Text(
                text = stringResource(R.string.setting_title),
                style = AppTextStyle.typography.caption
                    .copy(color = ColorWhite, fontSize = 20.sp)
            )
        }
    }



/**
 * uppercase() uses locale-invariant rules and is applied to the already translated resource text.
 */
internal val lambda2: @Composable LazyItemScope.() -> Unit =
    {
        Text(
            text = stringResource(id = R.string.general_title).uppercase(),
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
            style = AppTextStyle.typography.h1
                .copy(color = ColorB9A, fontSize = 16.sp)
        )
    }


/**
 * Same padding and style as lambda2; only the string resource differs, so change both together.
 */
internal val lambda3: @Composable LazyItemScope.() -> Unit =
    {
        Text(
            text = stringResource(id = R.string.sharing_support).uppercase(),
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
            style = AppTextStyle.typography.h1
                .copy(color = ColorB9A, fontSize = 16.sp)
        )
    }


/**
 * Empty 10 dp square box with no content, used only to take up space.
 */
internal val lambda4: @Composable LazyItemScope.() -> Unit =
    {
        Box(
            modifier = Modifier.size(10.dp)
        )
    }
