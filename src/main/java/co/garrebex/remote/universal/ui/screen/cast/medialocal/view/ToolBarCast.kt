package co.garrebex.remote.universal.ui.screen.cast.medialocal.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusNavigate
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorC1D
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.IconSubscription
import co.garrebex.remote.universal.widget.clickableSingle

/**
 * The header of a cast sheet: a back button, the sheet's title, and on the right the Roku install
 * help (for a Roku TV) and the subscription icon (for a non-premium user).
 */
@Composable
fun ToolBarCast(
    navController: NavController? = null,
    title: String?,
    isPremium: Boolean,
    deviceType: DeviceType?,
    onBack: () -> Unit
) {
    CastSheetHeader(onBack, navController, isPremium, deviceType) {
        Text(
            text = title ?: "",
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = AppTextStyle.typography.h1.copy(ColorWhite, fontSize = 18.sp, lineHeight = 22.sp)
        )
    }
}

/**
 * The header of a local-media sheet while browsing: a back button and the current album's name
 * (or the title when no album is chosen) with an arrow that opens or closes the album list.
 */
@Composable
fun ToolBarMedia(
    navController: NavController? = null,
    title: String? = null,
    nameAlbum: String?,
    isShowAlbum: Boolean,
    deviceType: DeviceType?,
    onListAlbum: () -> Unit,
    onBackScreen: () -> Unit
) {
    CastSheetHeader(onBackScreen, navController, true, deviceType) {
        Row(
            modifier = Modifier.clickableSingle { onListAlbum() },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = nameAlbum ?: title ?: "",
                modifier = Modifier.weight(1f, fill = false),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = AppTextStyle.typography.h1.copy(ColorWhite, fontSize = 18.sp, lineHeight = 22.sp)
            )
            Spacer(modifier = Modifier.width(6.dp))
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = "ic_album_list",
                modifier = Modifier
                    .size(16.dp)
                    .rotate(if (isShowAlbum) 90f else -90f),
                tint = ColorWhite
            )
        }
    }
}

/** The header of the IPTV sheet, laid out as [ToolBarCast]. */
@Composable
fun ToolBarIPTV(
    navController: NavController,
    name: String,
    isPremium: Boolean,
    deviceType: DeviceType?,
    onBackPress: () -> Unit
) {
    ToolBarCast(navController, name, isPremium, deviceType, onBackPress)
}

@Composable
private fun CastSheetHeader(
    onBack: () -> Unit,
    navController: NavController?,
    isPremium: Boolean,
    deviceType: DeviceType?,
    center: @Composable () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(color = ColorC1D)
                .clickableSingle { onBack() },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = "ic_back",
                tint = ColorWhite
            )
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) { center() }
        if (navController != null) {
            if (deviceType == DeviceType.ROKU) {
                Image(
                    painterResource(R.drawable.ic_instruction), contentDescription = "ic_instruction",
                    modifier = Modifier
                        .size(40.dp)
                        .clickableSingle { navController.cusNavigate(ScreenName.InstructionRokuScreen, true) }
                )
            }
            if (!isPremium) IconSubscription(navController)
        }
    }
}
