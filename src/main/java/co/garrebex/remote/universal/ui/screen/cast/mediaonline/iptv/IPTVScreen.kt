/*
 * Shows the IPTV screen inside a modal bottom sheet and handles back presses for it. IPTVScreen
 * collects state from the IPTV view model, the usage-limit view model and the premium manager, and
 * passes cast status and next/previous availability up through callbacks. It hands that state and
 * a set of action and content builders down to the toolbar and the channel grid. The row and tile
 * composables draw one channel or media entry each. backIPTV decides what a back press does: leave
 * cast mode first, then IPTV mode, and only then hide the sheet and close.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseBottomSheet
import co.garrebex.remote.universal.base.BaseView
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.IPChannel
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color366
import co.garrebex.remote.universal.ui.theme.Color505
import co.garrebex.remote.universal.ui.theme.Color5FF
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.util.ImageFromUrl
import co.garrebex.remote.universal.util.LoadImageFromUri
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun IPTVScreen(
    navController: NavController,
    iptvViewModel: IPTVViewModel,
    modalBottomSheetState: ModalBottomSheetState,
    onCloseDialog: () -> Unit,
    onScreenCast: (Boolean) -> Unit,
    onEnableNextPrevious: (LocalMedia?, Boolean, Boolean) -> Unit,
    limitUsageViewModel: LimitUsageViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
    deviceType: DeviceType?
) {
    val premiumState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    val iPTVViewState by iptvViewModel.viewState.collectAsStateWithLifecycle()
    val limitState by limitUsageViewModel.viewState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The state is rebuilt whenever the view model's isLimitCast flag changes. A value written by
    // the grid or by the cast-next action therefore lasts only until that flag changes again.
    val limitCast = remember(limitState.isLimitCast) {
        mutableStateOf(limitState.isLimitCast)
    }
    // Keyed on the premium flag itself, so this simply yields the latest isPremium value.
    val isPremium = remember(premiumState.isPremium) {
        premiumState.isPremium
    }
    // One grid state is shared by the scroll effect below and the grid content, so the effect can
    // scroll the grid that the content draws.
    val stateGrid = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    // Runs on first composition and again each time isCast flips, keeping the parent's cast
    // indicator in step.
    LaunchedEffect(iPTVViewState.isCast) {
        onScreenCast(iPTVViewState.isCast)
    }
    // Keyed only on iptvCurrent. A change to enableNext or enablePrevious alone does not re-send
    // the flags; they are reported only when the current item changes.
    LaunchedEffect(iPTVViewState.iptvCurrent) {
        onEnableNextPrevious(
            iPTVViewState.iptvCurrent,
            iPTVViewState.enableNext,
            iPTVViewState.enablePrevious
        )
        // With no index there is nothing to scroll to, so the effect ends after reporting the
        // flags.
        iPTVViewState.indexIPTV ?: return@LaunchedEffect
        // If iptvCurrent changes during this 300 ms wait, LaunchedEffect cancels this run and
        // starts a new one. Only the latest index is then scrolled to.
        delay(300)
        stateGrid.scrollToItem(iPTVViewState.indexIPTV!!)
    }
    BaseBottomSheet(
        sheetState = modalBottomSheetState,
        sheetContent = {
            if (modalBottomSheetState.isVisible) {
                // The sheet body is composed only while the sheet is visible. The toolbar, the
                // grid and their state collection are therefore absent while it is hidden.
                BaseView(
                    modifier = Modifier.fillMaxSize(),
                    topBar = {
                        IPTVToolbarContent(
                            navController = navController,
                            isPremium = isPremium,
                            deviceType = deviceType,
                            iptvViewModel = iptvViewModel,
                            modalBottomSheetState = modalBottomSheetState,
                            scope = scope,
                            onCloseDialog = onCloseDialog,
                            iPTVViewState = iptvViewModel.viewState.collectAsStateWithLifecycle()
                        )()
                    },
                    backgroundColor = Color505
                ) {
                    // Collected here as a State object rather than a delegated value. The builders
                    // below hold the State and read its current value when they run.
                    val iptvState = iptvViewModel.viewState.collectAsStateWithLifecycle()
                    // The content receives separate builders for previous, pause and cast-next,
                    // plus the grid and the list header. The trailing lambda draws each channel
                    // row by index, calling ChannelItemContent with this scope as receiver.
                    IPTVScreenContent(
                        it, iptvState, iptvViewModel, limitCast, navController, limitUsageViewModel, stateGrid,
                        PreviousMediaAction(iptvViewModel), PauseVideoAction(iptvViewModel),
                        CastNextAction(limitCast, navController, limitUsageViewModel, iptvViewModel),
                        IPTVGridContent(iptvState, limitCast, navController, limitUsageViewModel, iptvViewModel),
                        iptvChannelListHeader
                    ) { index -> ChannelItemContent(iptvState, iptvViewModel, context)(this, index) }
                }
            }
        }
    ) { }
}

/**
 * A 64 dp row showing the sample channel icon, the channel name, and the URL cut to one line. A
 * tap passes the same channel back to onClick.
 */
@Composable
fun ItemChannelIPTV(channel: IPChannel, onClick: (IPChannel) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .clickableSingle {
                onClick(channel)
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(R.drawable.ic_channel_sample),
            contentDescription = "ic_channel_sample",
            modifier = Modifier
                .size(64.dp)
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = AppDimens.mediumSpacing),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = channel.name, style = AppTextStyle.typography.h2.copy(
                    color = ColorWhite,
                    fontSize = 20.sp,
                    lineHeight = 21.sp
                )
            )
            Text(
                text = channel.url, style = AppTextStyle.typography.h2.copy(
                    color = Color366,
                    fontSize = 14.sp,
                    lineHeight = 21.sp
                ), maxLines = 1
            )
        }
    }
    // The spacing sits outside the clickable row, so the gap between rows does not react to taps.
    VSpacing()
}

/**
 * Like ItemChannelIPTV but built from a LocalMedia. Its logo comes from tvgLogo, with the sample
 * drawable passed as resDefault. A media item with no ipTV gets an empty logo URL, an empty title
 * and an empty URL line.
 */
@Composable
fun ItemIPTV(media: LocalMedia, onClick: (LocalMedia) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .clickableSingle {
                onClick(media)
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        ImageFromUrl(
            imageUrl = media.ipTV?.tvgLogo.orEmpty(),
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(8.dp)),
            resDefault = R.drawable.ic_channel_sample
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = AppDimens.mediumSpacing),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = media.ipTV?.title ?: "", style = AppTextStyle.typography.h3.copy(
                    color = ColorWhite,
                    fontSize = 20.sp,
                    lineHeight = 21.sp
                ), maxLines = 1
            )
            Text(
                text = media.ipTV?.url ?: "", style = AppTextStyle.typography.h2.copy(
                    color = Color366,
                    fontSize = 14.sp,
                    lineHeight = 21.sp
                ), maxLines = 1
            )
        }
    }
    VSpacing()
}

/**
 * A square tile with 8 dp padding. The same modifier, carrying the click handler and the optional
 * border, is applied to both stacked images.
 */
@Composable
fun ItemIpTVSquare(item: LocalMedia, itemSelect: LocalMedia? = null, onIptv: (LocalMedia) -> Unit) {
    val modifier = Modifier
        .padding(8.dp)
        .fillMaxWidth()
        .aspectRatio(1f)
        .clip(RoundedCornerShape(2.dp))
        .clickableSingle {
            onIptv(item)
        }
        .let {
            // Highlight the currently selected channel
            if (item.ipTV?.url == itemSelect?.ipTV?.url) {
                it.border(2.dp, Color5FF, RoundedCornerShape(2.dp))
            } else it
        }
    Box(
        modifier = Modifier.padding(vertical = 0.dp)
    ) {
        // The local image is drawn first and the remote logo second in the Box. Both use the same
        // modifier, so the logo is drawn over the local image at the same size.
        LoadImageFromUri(
            uri = item.contentUri,
            modifier = modifier,
        )
        ImageFromUrl(
            imageUrl = item.ipTV?.tvgLogo.orEmpty(),
            modifier = modifier,
            resDefault = R.drawable.ic_channel_sample
        )
    }
}

/**
 * Each call undoes one level, in a fixed order. Example: with isCast and isIPTV both true, the
 * first press only posts isCast = false. Hiding the sheet needs a later press after both flags are
 * false.
 */
@OptIn(ExperimentalMaterialApi::class)
fun backIPTV(
    isCast: Boolean,
    isIPTV: Boolean,
    iptvViewModel: IPTVViewModel,
    state: ModalBottomSheetState,
    scope: CoroutineScope,
    onClose: () -> Unit
) {
    when {
        isCast -> {
            // Only isCast is set here; the other ActionBack arguments keep their declared
            // defaults.
            iptvViewModel.postAction(
                IPTVAction.ActionBack(
                    isCast = false
                )
            )
        }

        isIPTV -> {
            iptvViewModel.postAction(
                IPTVAction.ActionBack(
                    isIPTV = false,
                )
            )
        }

        else -> {
            // hide() suspends while the sheet animates, so it is launched in the given scope.
            scope.launch {
                state.hide()
            }
            // onClose runs right away and does not wait for the hide animation to finish.
            onClose()
        }
    }
}
