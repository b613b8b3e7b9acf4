package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite

// Transparent filler at the end of the channel grid
internal val iptvGridFooterSpacer: @Composable LazyGridItemScope.() -> Unit = {
    Spacer(modifier = Modifier
        .height(height = 180.dp)
        .fillMaxWidth(1f)
        .background(color = ColorTransparent, shape = RectangleShape))
}

// Header shown above the channel list
internal val iptvChannelListHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.lb_channel_list),
        style = AppTextStyle.typography.h2.copy(
            color = ColorWhite,
            fontSize = 20.sp,
            lineHeight = 21.sp
        ),
    )
    VSpacing(AppDimens.mediumSpacing)
}
