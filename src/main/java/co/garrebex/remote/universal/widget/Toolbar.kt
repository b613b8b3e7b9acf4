/*
 * Two Compose toolbars for the remote screens. ToolBarBack shows a round back button beside a
 * title. ToolBarRemote picks its layout by comparing the title with the localized channels and
 * settings strings. For those two titles it shows a plain centered title. For any other title,
 * including null, it shows a tappable connection-status block that opens the discover screen, plus
 * a subscription icon for non-premium users. Both layouts end with an instruction button that
 * navigates when the finger lifts. A click gate kept in composition state blocks repeat taps on
 * the status block for 500 ms.
 */
package co.garrebex.remote.universal.widget

import android.view.MotionEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusNavigate
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.screen.remote.view.roku.navigateDiscoverScreen
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color7FF
import co.garrebex.remote.universal.ui.theme.ColorC1D
import co.garrebex.remote.universal.ui.theme.ColorWhite
import kotlinx.coroutines.delay

@Composable
internal fun ToolBarBack(
    title: String, onBack: () -> Unit
) {
    // The title has weight 1, so it is centered in the width left after the 32 dp button, not in
    // the full row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppDimens.regularSpacing),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(color = ColorC1D)
                .clickableSingle {
                    onBack()
                }, contentAlignment = Alignment.Center) {
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = "ic_back",
                tint = ColorWhite
            )
        }
        Text(
            text = title,
            modifier = Modifier.weight(1f, true),
            textAlign = TextAlign.Center,
            style = AppTextStyle.typography.h1.copy(ColorWhite, fontSize = 18.sp, lineHeight = 22.sp)
        )
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ToolBarRemote(
    title: String?,
    leaderIcon: Int?,
    navController: NavController,
    onPowerOff: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null,
    isBack: Boolean = false,
    isPremium: Boolean = true,
) {
    // The strings are resolved here so that the layout checks below compare the title against the
    // current locale's text; a match is by exact string equality.
    val textChannels = stringResource(R.string.channels)
    val textSetting = stringResource(R.string.setting_title)
    // Click gate for the status block: a tap sets it false, and the effect below turns it back on.
    val enableClick = remember {
        mutableStateOf(true)
    }
    val pressed = remember { mutableStateOf(false) }
    // The effect is keyed on the gate value, so every change restarts it. A tap at t=0 sets false,
    // the effect restarts and sets true at t=500 ms. That change restarts it once more, and it
    // writes true again with no further restart.
    LaunchedEffect(key1 = enableClick.value) {
        delay(500)
        enableClick.value = true
    }
    // Only the channels and settings titles get a centered row; every other layout starts from the
    // left edge.
    Row(
        modifier = Modifier
            .padding(AppDimens.regularSpacing)
            .fillMaxWidth(),
        horizontalArrangement = if (title == textChannels || title == textSetting) Arrangement.Center else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 48 dp back target is drawn only when isBack is set; with onBack null, a tap does
        // nothing.
        if (isBack) {
            Box(
                modifier = Modifier
                    .padding(end = 16.dp)
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(color = Color.Transparent)
                    .clickableSingle {
                        onBack?.invoke()
                    }, contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_back),
                    contentDescription = "ic_back", modifier = Modifier.size(24.dp),
                    tint = ColorWhite
                )
            }
        }
        // leaderIcon is a drawable resource id; null hides it, and a tap calls onPowerOff only if
        // one was passed.
        leaderIcon?.let {
            Image(painter = painterResource(leaderIcon),
                contentDescription = "icon off",
                modifier = Modifier
                    .size(56.dp)
                    .clickableSingle {
                        onPowerOff?.invoke()
                    })
        }
        // The weighted column takes all free width, pushing the trailing icons to the right edge.
        if (title != textChannels && title != textSetting) Column(
            modifier = Modifier
                .weight(1f, fill = true)
                .padding(horizontal = AppDimens.smallSpacing)
                .clickableSingle(enabled = enableClick.value) {
                    // The gate is cleared before navigating, so a second tap within 500 ms is
                    // ignored through the enabled flag.
                    enableClick.value = false
                    navigateDiscoverScreen(navController)
                },
            horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top
        ) {
            // A null title falls back to the connect-to-TV prompt. An empty title is shown as
            // empty text.
            Text(
                text = title ?: stringResource(R.string.connect_to_tv),
                style = AppTextStyle.typography.caption.copy(ColorWhite, fontSize = 16.sp),
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
            // The status line reads connected only for a non-blank title. For example, title ""
            // shows an empty first line and the connect prompt here.
            Text(
                text = if (title.isNullOrBlank().not()) stringResource(R.string.connected) else stringResource(
                    R.string.connect
                ),
                modifier = Modifier.padding(top = 4.dp),
                style = AppTextStyle.typography.caption.copy(Color7FF, fontSize = 16.sp),
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
        else Text(
            text = title ?: "",
            modifier = Modifier.weight(1f, true),
            style = AppTextStyle.typography.caption.copy(ColorWhite, fontSize = 18.sp, lineHeight = 22.sp),
            textAlign = TextAlign.Center
        )
        Row(
            modifier = Modifier.wrapContentWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_instruction), contentDescription = "btn_language",
                modifier = Modifier
                    .size(40.dp)
                    .pointerInteropFilter {
                        // Navigation fires on ACTION_UP rather than on touch down; other actions,
                        // such as move or cancel, pass through without changes.
                        when (it.action) {
                            MotionEvent.ACTION_DOWN -> {
                                pressed.value = true
                            }

                            MotionEvent.ACTION_UP -> {
                                pressed.value = false
                                navController.cusNavigate(ScreenName.InstructionScreen, true)
                            }
                        }
                        // Returning true consumes every event, so this filter keeps receiving the
                        // gesture through to ACTION_UP.
                        true
                    },
            )
            // The subscription icon is shown only when isPremium is false and the status layout is
            // in use; because isPremium defaults to true, it stays hidden unless a caller passes
            // false.
            if (isPremium == false && title != textChannels && title != textSetting) IconSubscription(
                navController
            )
        }
    }
}
