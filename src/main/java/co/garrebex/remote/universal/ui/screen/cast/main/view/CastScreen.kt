/*
 * Builds the cast hub: a header with the connection state, a premium banner, a grid of cast tiles,
 * and six modal bottom sheets for local audio, video and image and for online video, online image
 * and IPTV. A tile tap goes one of three ways. It goes to CastFunctionDataHandler, to a rewarded
 * ad when a non-premium user has no allowance left for that media type, or to the matching sheet,
 * with a runtime permission check first for local media. Each sheet is driven by a boolean open
 * flag that is kept in sync with the sheet's own visibility, and that visibility also decides
 * whether the caller's bottom bar shows. The mini player in the Scaffold's bottom bar reads
 * CastViewModel's state and sends its controls to handler objects built over all six cast view
 * models, while clearCast keeps only one cast source active at a time.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.ads.AppNativeAdCompose
import co.garrebex.remote.universal.data.ads.preventShowAppOpenAd
import co.garrebex.remote.universal.data.cast.CastType
import co.garrebex.remote.universal.data.cast.FunctionData
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.checkNavExist
import co.garrebex.remote.universal.navigation.cusNavigate
import co.garrebex.remote.universal.ui.screen.cast.main.dialog.LimitUsageDialog
import co.garrebex.remote.universal.ui.screen.cast.main.dialog.PermissionDialog
import co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalScreen
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.AudioLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalScreen
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.ImageLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalAction
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalScreen
import co.garrebex.remote.universal.ui.screen.cast.medialocal.video.VideoLocalViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineScreen
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage.CastImageOnlineViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoScreen
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.CastVideoViewModel
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVAction
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVScreen
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv.IPTVViewModel
import co.garrebex.remote.universal.ui.screen.home.dialog.LimitInterstitialDialog
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.SFCompactFont
import co.garrebex.remote.universal.ui.theme.Color626
import co.garrebex.remote.universal.ui.theme.ColorAFF
import co.garrebex.remote.universal.ui.theme.ColorE2E
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.IconSubscription
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.serialization.json.Json
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * Tag string handed to each sheet's selection handler below.
 */
private const val TAG_CAST = "CastScreen"

/**
 * visibleBottom belongs to the caller and is written here: the sheet visibility effects set it
 * false while a sheet is visible, and each sheet's dismiss callback sets it true. Every view model
 * defaults to a hiltViewModel() instance from the current ViewModelStoreOwner. The sheets, the
 * mini player handlers and clearCast therefore all talk to the same instances.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CastScreen(
    navController: NavController,
    visibleBottom: MutableState<Boolean>,
    castViewModel: CastViewModel = hiltViewModel(),
    videoLocalViewModel: VideoLocalViewModel = hiltViewModel(),
    audioLocalViewModel: AudioLocalViewModel = hiltViewModel(),
    imageLocalViewModel: ImageLocalViewModel = hiltViewModel(),
    videoOnlineViewModel: CastVideoViewModel = hiltViewModel(),
    imageOnlineViewModel: CastImageOnlineViewModel = hiltViewModel(),
    iptvViewModel: IPTVViewModel = hiltViewModel(),
    limitAdViewModel: LimitAdViewModel = hiltViewModel(),
    limitUsageViewModel: LimitUsageViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel()
) {
    // The delegated value is read directly while composing. The State object on the next line is
    // handed to the handler objects instead, so they read the latest cast state when a button is
    // tapped rather than a value captured at composition.
    val viewState by castViewModel.viewState.collectAsStateWithLifecycle()
    val uiCastState = castViewModel.viewState.collectAsStateWithLifecycle()
    // Premium status comes from AppPremiumManager. It gates the subscription icon, the banner, the
    // rewarded-ad path and the ad limit dialog.
    val storeKitState = userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    val limitAdState by limitAdViewModel.viewState.collectAsStateWithLifecycle()
    // Reading storeKitState.value here subscribes this composable to it, so a premium change
    // recomposes CastScreen and recomputes this local.
    var isPremium = storeKitState.value.isPremium
    LaunchedEffect(storeKitState.value.isPremium) {
        isPremium = storeKitState.value.isPremium
    }
    val scope = rememberCoroutineScope()
    // The permission launcher's callback only receives a Boolean. It needs this remembered type to
    // know which local sheet to open once the user grants access.
    val permissionType = remember { mutableStateOf<CastType?>(null) }
    val context = LocalContext.current
    // A sheet sets this to true while its screen-cast view is open. While it is true the mini
    // player is hidden, and the visibility effects keep the bottom bar hidden.
    var openScreenCast = remember { mutableStateOf(false) }
    var openAudio = remember { mutableStateOf(false) }
    var openVideo = remember { mutableStateOf(false) }
    var openImageLocal = remember { mutableStateOf(false) }
    var openVideoOnline = remember { mutableStateOf(false) }
    var openImageOnline = remember { mutableStateOf(false) }
    var openIPTV = remember { mutableStateOf(false) }
    // Set when the user denies the runtime permission. It shows PermissionDialog, which can send
    // the user to the app's settings page.
    var openPermissionDialog = remember { mutableStateOf(false) }
    // All six sheets start Hidden and skip the half-expanded state, so show() opens each one
    // straight to full height.
    val modalAudioBottom = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )
    val modalVideoLocalBottom = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )
    val modalImageLocalBottom = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )
    val modalVideoOnlineBottom = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )
    val modalImageOnlineBottom = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )
    val modalIPTVBottom = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,

        )
    val openLimitUsageDialog = remember { mutableStateOf(false) }

    // The open flags drive the sheets; the sheets' visibility is fed back into the flags and the bottom bar.
    LaunchedEffect(openIPTV.value) {
        if (openIPTV.value) modalIPTVBottom.show() else modalIPTVBottom.hide()
    }
    LaunchedEffect(openAudio.value) {
        if (openAudio.value) modalAudioBottom.show() else modalAudioBottom.hide()
    }
    LaunchedEffect(openVideo.value) {
        if (openVideo.value) modalVideoLocalBottom.show() else modalVideoLocalBottom.hide()
    }
    LaunchedEffect(openImageLocal.value) {
        if (openImageLocal.value) modalImageLocalBottom.show() else modalImageLocalBottom.hide()
    }
    LaunchedEffect(openVideoOnline.value) {
        if (openVideoOnline.value) modalVideoOnlineBottom.show() else modalVideoOnlineBottom.hide()
    }
    LaunchedEffect(openImageOnline.value) {
        if (openImageOnline.value) modalImageOnlineBottom.show() else modalImageOnlineBottom.hide()
    }
    // Dismissing a sheet by swipe or scrim makes isVisible false, and this writes the flag back to
    // false. Without it the flag would stay true, and a second tap on the same tile would not
    // change the effect key, so show() would not run again.
    LaunchedEffect(modalAudioBottom.isVisible) {
        openAudio.value = modalAudioBottom.isVisible
    }
    LaunchedEffect(modalVideoLocalBottom.isVisible) {
        openVideo.value = modalVideoLocalBottom.isVisible
    }
    LaunchedEffect(modalImageLocalBottom.isVisible) {
        openImageLocal.value = modalImageLocalBottom.isVisible
    }
    LaunchedEffect(modalVideoOnlineBottom.isVisible) {
        openVideoOnline.value = modalVideoOnlineBottom.isVisible
    }
    LaunchedEffect(modalIPTVBottom.isVisible) {
        openIPTV.value = modalIPTVBottom.isVisible
    }
    LaunchedEffect(modalImageOnlineBottom.isVisible) {
        openImageOnline.value = modalImageOnlineBottom.isVisible
    }
    // Six effects write the same visibleBottom, and the last one to run wins. For example, when
    // the audio sheet closes while openScreenCast is false, this sets visibleBottom to true.
    // openScreenCast is read here but is not a key, so changing it alone does not rerun these
    // effects.
    LaunchedEffect(modalAudioBottom.isVisible) {
        visibleBottom.value = !modalAudioBottom.isVisible && !openScreenCast.value
    }
    LaunchedEffect(modalVideoLocalBottom.isVisible) {
        visibleBottom.value = !modalVideoLocalBottom.isVisible && !openScreenCast.value
    }
    LaunchedEffect(modalImageLocalBottom.isVisible) {
        visibleBottom.value = !modalImageLocalBottom.isVisible && !openScreenCast.value
    }
    LaunchedEffect(modalVideoOnlineBottom.isVisible) {
        visibleBottom.value = !modalVideoOnlineBottom.isVisible && !openScreenCast.value
    }
    LaunchedEffect(modalIPTVBottom.isVisible) {
        visibleBottom.value = !modalIPTVBottom.isVisible && !openScreenCast.value
    }
    LaunchedEffect(modalImageOnlineBottom.isVisible) {
        visibleBottom.value = !modalImageOnlineBottom.isVisible && !openScreenCast.value
    }

    // isLimitUsage copies limitUsageViewModel's isLimitCast into a MutableState. The next-media
    // and limit-check handlers receive that State and read the current value when they are
    // invoked.
    val stateLimitCast = limitUsageViewModel.viewState.collectAsStateWithLifecycle()
    val isLimitUsage = remember { mutableStateOf(stateLimitCast.value.isLimitCast) }
    LaunchedEffect(stateLimitCast.value.isLimitCast) {
        isLimitUsage.value = stateLimitCast.value.isLimitCast
    }
    // Result of the runtime permission prompt. If granted, it opens the sheet for the type stored
    // in permissionType, and a null or non-local type opens nothing. If denied, it raises the
    // permission dialog.
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                when (permissionType.value) {
                    CastType.MUSIC -> {
                        openAudio.value = true
                    }

                    CastType.IMAGE -> {
                        openImageLocal.value = true
                    }

                    CastType.VIDEO -> {
                        openVideo.value = true
                    }

                    else -> {}
                }
            } else {
                openPermissionDialog.value = true
            }
        }


        // The bottom bar holds only the mini player, and the body holds the header, banner and
        // tile grid followed by all six sheets.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            bottomBar = {
                Column {
                    // The mini player shows only while something is being cast and no sheet's
                    // screen-cast view is open.
                    if (viewState.isCast && !openScreenCast.value) {
                        // The arguments are positional, so the data values and the five callbacks
                        // must stay in the order MediaCast declares them.
                        MediaCast(
                            viewState.mediaCurrent,
                            viewState.isNext,
                            viewState.isPrevious,
                            viewState.mediaStateInfo,
                            {
                                // Closes the current media on the TV, then clears all six view
                                // models, which hides the mini player.
                                CloseCurrentMedia(
                                    audioLocalViewModel, videoLocalViewModel, imageLocalViewModel,
                                    videoOnlineViewModel, iptvViewModel, imageOnlineViewModel, uiCastState
                                ).invoke()
                                // Each source view model is cleared after the close handler has
                                // run. The handler is given uiCastState and reads it at that
                                // point.
                                audioLocalViewModel.postAction(AudioLocalAction.ClearCast)
                                videoLocalViewModel.postAction(VideoLocalAction.ClearCast)
                                imageLocalViewModel.postAction(ImageLocalAction.ClearCast)
                                videoOnlineViewModel.postAction(CastVideoAction.ClearCast)
                                iptvViewModel.postAction(IPTVAction.ClearCast)
                                imageOnlineViewModel.postAction(CastImageOnlineAction.ClearCast)
                            },
                            CheckLimitNextMedia(
                                isLimitUsage, navController, uiCastState, limitUsageViewModel, audioLocalViewModel, context,
                                videoLocalViewModel, imageLocalViewModel, videoOnlineViewModel, iptvViewModel, imageOnlineViewModel
                            ),
                            CastLimitCheckAction(
                                isLimitUsage, navController, uiCastState, limitUsageViewModel, audioLocalViewModel, context,
                                videoLocalViewModel, imageLocalViewModel, videoOnlineViewModel, iptvViewModel, imageOnlineViewModel
                            ),
                            CastPlayPauseAction(
                                audioLocalViewModel, context, videoLocalViewModel, videoOnlineViewModel, iptvViewModel, uiCastState
                            ),
                            {
                                // Tapping the mini player reopens the sheet for the media type
                                // being cast. For example, VIDEO_ONLINE sets openVideoOnline, and
                                // that flag's effect calls show() on the online video sheet. A
                                // null mediaCurrent or any other type does nothing.
                                when (viewState.mediaCurrent?.mediaType) {
                                    MediaType.AUDIO -> openAudio.value = true
                                    MediaType.VIDEO -> openVideo.value = true
                                    MediaType.IMAGE -> openImageLocal.value = true
                                    MediaType.VIDEO_ONLINE -> openVideoOnline.value = true
                                    MediaType.IPTV -> openIPTV.value = true
                                    MediaType.IMAGE_ONLINE -> openImageOnline.value = true
                                    else -> {}
                                }
                            }
                        )
                    }
                }
            },
            backgroundColor = ColorTransparent
        ) { padding ->
            Box(modifier = Modifier.fillMaxSize()) {
                // verticalScroll comes first in the chain, so both paddings are part of the
                // scrolled content and scroll away with it.
                Column(modifier =
                    Modifier
                            .verticalScroll(rememberScrollState())
                            .padding(top = 24.dp)
                        .fillMaxSize()
                        .padding(20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The title block takes the remaining row width through weight(1f), and
                        // tapping it navigates up.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .clickable { navController.navigateUp() },
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        )
                        {
                            Text(
                                text = stringResource(R.string.lb_tv_remote),
                                style = AppTextStyle.typography.h4
                                    .copy(
                                        color = ColorWhite,
                                        fontSize = 33.sp,
                                        lineHeight = 44.sp
                                    )
                            )
                            Spacer(modifier = Modifier.height(6.dp))
                            // The subtitle is three spans. When connected, it shows connect_to, a
                            // space, then the device name in ColorAFF. Otherwise it shows
                            // connect_to_tv, a space, then the connect label in ColorAFF.
                            Text(text = buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = ColorWhite.copy(alpha = 0.5f),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = SFCompactFont,
                                    )
                                ) {
                                    append(stringResource(if (viewState.isConnected) R.string.connect_to else R.string.connect_to_tv))
                                }
                                withStyle(
                                    style = SpanStyle(
                                        color = ColorWhite.copy(alpha = 0.5f),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = SFCompactFont,
                                    )
                                ) {
                                    append(" ")

                                }
                                withStyle(
                                    style = SpanStyle(
                                        color = ColorAFF,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = SFCompactFont,
                                    )
                                ) {
                                    if (viewState.isConnected)
                                        append(viewState.deviceConnected?.name.toString()) else append(
                                        stringResource(R.string.connect)
                                    )
                                }
                            })
                        }
                        // InstructionRokuButton draws nothing unless the connected device's type
                        // is ROKU.
                        InstructionRokuButton(
                            deviceType = viewState.deviceConnected?.deviceType,
                            navController
                        )

                        // The subscription icon and the banner below are both shown only to
                        // non-premium users.
                        if (!isPremium) {
                            IconSubscription(navController)
                        }
                    }
                    Spacer(modifier = Modifier.height(20.dp))

                    if (!isPremium) {
                        Image(
                            painterResource(R.drawable.img_cast_banner_subs),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(18.dp))
                                .clickableSingle {
                                    // The banner opens the subscription route with no arguments.
                                    // checkLimitUsage, by contrast, appends a serialized
                                    // SubscriptionArg.
                                    navController.navigate(ScreenName.SubscriptionScreen.route)
                                },
                            contentScale = ContentScale.FillWidth
                        )
                    }

                    Spacer(modifier = Modifier.height(20.dp))

                    // The grid is skipped entirely until the view model supplies at least one
                    // function.
                    if (viewState.listCast.isNotEmpty()) {
                        // Every tile tap takes exactly one of three paths. If toMediaType() is
                        // null, the tap goes to the general router. A non-premium user without
                        // allowance for that type is sent to a rewarded ad. Otherwise the matching
                        // sheet opens, and local types pass a permission check first.
                        GridFunction(viewState.listCast, { function ->
                            val mediaType = function.toMediaType()
                            if (mediaType == null) {
                                // Screen mirroring and signature cast no media: the full tile
                                // router takes them (their screens keep their own gates).
                                CastFunctionDataHandler(
                                    permissionType, limitAdViewModel,
                                    Ref.BooleanRef().apply { element = isPremium }, navController,
                                    uiCastState, context, launcher, openVideoOnline,
                                    openIPTV, openImageOnline, openImageLocal, openVideo, openAudio
                                ).invoke(function)
                            } else if (!isPremium && !limitAdViewModel.allowApp(mediaType)) {
                                // Only the rewarded ad is started here, so this tap does not open
                                // the sheet.
                                limitAdViewModel.watchRewardedAd(context, mediaType)
                            } else {
                                // The online sources open their sheet straight away with no
                                // permission check. Audio, video and image fall to the else branch
                                // and need the media permission first.
                                when (mediaType) {
                                    MediaType.VIDEO_ONLINE -> openVideoOnline.value = true
                                    MediaType.IPTV -> openIPTV.value = true
                                    MediaType.IMAGE_ONLINE -> openImageOnline.value = true
                                    else -> {
                                        // This must be set before the check, because if a prompt
                                        // is shown, the launcher's result callback uses it to pick
                                        // the sheet.
                                        permissionType.value = function.type
                                        // If the permission is already granted, the lambda opens
                                        // the sheet at once. If not, the prompt is shown and the
                                        // launcher callback above handles the answer; this lambda
                                        // is not called.
                                        checkPermissionMedia(function.permission(), context, launcher) {
                                            when (function.type) {
                                                CastType.MUSIC -> {
                                                    openAudio.value = true
                                                }

                                                CastType.IMAGE -> {
                                                    openImageLocal.value = true
                                                }

                                                CastType.VIDEO -> {
                                                    openVideo.value = true
                                                }

                                                else -> {}
                                            }
                                        }
                                    }
                                }
                            }
                        }, isPremium)
                    }
                }
            }

            // Every sheet gets the same three callbacks: one to restore the bottom bar, one that
            // takes the sheet's current media and next/previous flags (it clears the other cast
            // sources and shows the media in the mini player), and one to report whether its
            // screen-cast view is open.
            AudioLocalScreen(
                navController, modalAudioBottom, audioLocalViewModel,
                { visibleBottom.value = true },
                CastScreenAudioCallback(
                    audioLocalViewModel, imageLocalViewModel, videoLocalViewModel,
                    videoOnlineViewModel, iptvViewModel, imageOnlineViewModel, castViewModel, TAG_CAST, uiCastState
                ),
                { openScreenCast.value = it },
                deviceType = viewState.deviceConnected?.deviceType
            )
            VideoLocalScreen(
                modalVideoLocalBottom,
                navController,
                videoLocalViewModel,
                { visibleBottom.value = true },
                CastScreenVideoCallback(
                    audioLocalViewModel, imageLocalViewModel, videoLocalViewModel,
                    videoOnlineViewModel, iptvViewModel, imageOnlineViewModel, castViewModel, TAG_CAST, uiCastState
                ),
                { openScreenCast.value = it },
                viewState.deviceConnected?.deviceType
            )

            ImageLocalScreen(
                modalImageLocalBottom,
                navController,
                viewState.deviceConnected?.deviceType,
                imageLocalViewModel,
                { visibleBottom.value = true },
                CastScreenImageCallback(
                    audioLocalViewModel, imageLocalViewModel, videoLocalViewModel,
                    videoOnlineViewModel, iptvViewModel, imageOnlineViewModel, castViewModel, TAG_CAST, uiCastState
                ),
                { openScreenCast.value = it }
            )

            CastImageOnlineScreen(
                imageOnlineViewModel,
                navController,
                modalImageOnlineBottom,
                { visibleBottom.value = true },
                { openScreenCast.value = it },
                CastImageOnlineSelectedHandler(
                    audioLocalViewModel, imageLocalViewModel, videoLocalViewModel,
                    videoOnlineViewModel, iptvViewModel, imageOnlineViewModel, castViewModel, TAG_CAST, uiCastState
                ),
                deviceType = viewState.deviceConnected?.deviceType
            )

            CastVideoScreen(
                navController,
                videoOnlineViewModel,
                modalVideoOnlineBottom,
                { openScreenCast.value = it },
                CastVideoOnlineSelectedHandler(
                    audioLocalViewModel, imageLocalViewModel, videoLocalViewModel,
                    videoOnlineViewModel, iptvViewModel, imageOnlineViewModel, castViewModel, TAG_CAST, uiCastState
                ),
                { visibleBottom.value = true },
                viewState.mediaCurrent != null,
                deviceType = viewState.deviceConnected?.deviceType
            )
            IPTVScreen(
                navController,
                iptvViewModel,
                modalIPTVBottom,
                { visibleBottom.value = true },
                { openScreenCast.value = it },
                CastScreenIptvCallback(
                    audioLocalViewModel, imageLocalViewModel, videoLocalViewModel,
                    videoOnlineViewModel, iptvViewModel, imageOnlineViewModel, castViewModel, TAG_CAST, uiCastState
                ),
                deviceType = viewState.deviceConnected?.deviceType
            )
        }

    // These dialogs are composed after the Scaffold, so they draw on top of the screen and of any
    // sheet.
    if (openPermissionDialog.value) {
        PermissionDialog(openPermissionDialog) { openSetting(context) }
    }
    if (openLimitUsageDialog.value) {
        LimitUsageDialog(openLimitUsageDialog)
    }
    // The cast ad limit shows home's limit dialog; its Watch Video Ads lifts the limit, and so closes it.
    if (!isPremium && limitAdState.isLimit()) {
        LimitInterstitialDialog(onDismiss = {}, limitAdViewModel = limitAdViewModel)
    }
}

/**
 * Lays the tiles out in a FlowRow that wraps them across lines, with SpaceBetween spreading each
 * line across the full width. Entries of type NATIVE_ADS become a native ad view instead of a
 * tile. The two remembered color lists are passed to every ItemCastFunction: the fill list repeats
 * Color626, and the stroke list runs from ColorE2E at 0.39 alpha to full ColorE2E. The isPremium
 * flag is passed through unchanged so each tile can render according to premium status.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun GridFunction(
    listCast: List<FunctionData>,
    onClickFunction: (FunctionData) -> Unit,
    isPremium: Boolean
) {
    val colors = remember { listOf(Color626, Color626) }
    val colorsStroke = remember {
        listOf(
            ColorE2E.copy(alpha = 0.39f),
            ColorE2E
        )
    }
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalArrangement = Arrangement.Center
    ) {
        val size = listCast.size
        for (index in 0 until size) {
            val data = remember { listCast[index] }
            // An ad entry takes its place in the flow like a tile and does not get the click
            // handler.
            if (data.type == CastType.NATIVE_ADS) {
                AppNativeAdCompose()
            } else ItemCastFunction(colors, colorsStroke, data, onClickFunction, isPremium)
        }
    }
}

/**
 * Draws a 40 dp instruction icon only when deviceType is DeviceType.ROKU. A null device type,
 * which is what CastScreen passes when nothing is connected, draws nothing. A tap is debounced by
 * clickableSingle and navigates with cusNavigate.
 */
@Composable
fun InstructionRokuButton(deviceType: DeviceType?, navController: NavController) {
    if (deviceType == DeviceType.ROKU) {
        Image(
            painterResource(R.drawable.ic_instruction), contentDescription = "ic_instruction",
            modifier = Modifier
                .size(40.dp)
                .clickableSingle {
                    navController.cusNavigate(ScreenName.InstructionRokuScreen, true)
                }
        )
    }
}

/**
 * When allowApp is true, action is never run. Instead the user is sent to the subscription screen
 * with a serialized SubscriptionArg, but only if checkNavExist reports that screen in the nav
 * graph; otherwise the call does nothing. When allowApp is false, action runs right away.
 */
fun checkLimitUsage(
    allowApp: Boolean,
    navController: NavController,
    action: () -> Unit
) {
    if (allowApp) {
        val screen: ScreenName = ScreenName.SubscriptionScreen
        val arg = SubscriptionArg(
            screenName = "cast",
            sourceName = "limit"
        )
        if (navController.checkNavExist(screen)) {
            // The argument travels as JSON in the route's query. The route is the subscription
            // route followed by ?parametersArg= and a JSON object whose screenName is "cast" and
            // sourceName is "limit".
            val json = Json.encodeToString(SubscriptionArg.serializer(), arg)
            val route = screen.route + "?parametersArg=" + json
            // Timber.tag sets the tag for the next log call on this thread only, which here is the
            // Timber.d(route) that follows.
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route)
        }
    } else {
        action()
    }
}

/**
 * Checks the permission synchronously. If it is already granted, onGranted runs immediately. If
 * not, the system prompt is launched, and its answer reaches only the launcher's own result
 * callback, never onGranted, so callers must handle a grant there too. When launcher is null and
 * the permission is missing, nothing happens.
 */
fun checkPermissionMedia(
    permission: String,
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>?,
    onGranted: () -> Unit,
) {
    val permissionStatus = ContextCompat.checkSelfPermission(context, permission)
    if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
        onGranted.invoke()
    } else {
        launcher?.launch(permission)
    }
}

/**
 * Posts ClearCast to every cast view model except the one matching mediaType, so starting one kind
 * of cast stops the others. Media types without a branch clear nothing.
 */
internal fun clearCast(
    mediaType: MediaType,
    audioLocalViewModel: AudioLocalViewModel,
    imageLocalViewModel: ImageLocalViewModel,
    videoLocalViewModel: VideoLocalViewModel,
    videoOnlineViewModel: CastVideoViewModel,
    iptvViewModel: IPTVViewModel,
    imageOnlineViewModel: CastImageOnlineViewModel,
) {
    when (mediaType) {
        MediaType.IMAGE -> {
            audioLocalViewModel.postAction(AudioLocalAction.ClearCast)
            videoLocalViewModel.postAction(VideoLocalAction.ClearCast)
            videoOnlineViewModel.postAction(CastVideoAction.ClearCast)
            iptvViewModel.postAction(IPTVAction.ClearCast)
            imageOnlineViewModel.postAction(CastImageOnlineAction.ClearCast)
        }

        // Worked case: casting AUDIO posts ClearCast to the local image, local video, online
        // video, IPTV and online image view models. That is five posts, and audio's own state is
        // left untouched.
        MediaType.AUDIO -> {
            imageLocalViewModel.postAction(ImageLocalAction.ClearCast)
            videoLocalViewModel.postAction(VideoLocalAction.ClearCast)
            videoOnlineViewModel.postAction(CastVideoAction.ClearCast)
            iptvViewModel.postAction(IPTVAction.ClearCast)
            imageOnlineViewModel.postAction(CastImageOnlineAction.ClearCast)
        }

        MediaType.VIDEO -> {
            imageLocalViewModel.postAction(ImageLocalAction.ClearCast)
            audioLocalViewModel.postAction(AudioLocalAction.ClearCast)
            videoOnlineViewModel.postAction(CastVideoAction.ClearCast)
            iptvViewModel.postAction(IPTVAction.ClearCast)
            imageOnlineViewModel.postAction(CastImageOnlineAction.ClearCast)
        }

        MediaType.VIDEO_ONLINE -> {
            imageLocalViewModel.postAction(ImageLocalAction.ClearCast)
            audioLocalViewModel.postAction(AudioLocalAction.ClearCast)
            videoLocalViewModel.postAction(VideoLocalAction.ClearCast)
            iptvViewModel.postAction(IPTVAction.ClearCast)
            imageOnlineViewModel.postAction(CastImageOnlineAction.ClearCast)
        }

        MediaType.IPTV -> {
            imageLocalViewModel.postAction(ImageLocalAction.ClearCast)
            audioLocalViewModel.postAction(AudioLocalAction.ClearCast)
            videoLocalViewModel.postAction(VideoLocalAction.ClearCast)
            videoOnlineViewModel.postAction(CastVideoAction.ClearCast)
            imageOnlineViewModel.postAction(CastImageOnlineAction.ClearCast)
        }

        MediaType.IMAGE_ONLINE -> {
            imageLocalViewModel.postAction(ImageLocalAction.ClearCast)
            audioLocalViewModel.postAction(AudioLocalAction.ClearCast)
            videoLocalViewModel.postAction(VideoLocalAction.ClearCast)
            videoOnlineViewModel.postAction(CastVideoAction.ClearCast)
            iptvViewModel.postAction(IPTVAction.ClearCast)
        }

        else -> Unit
    }
}

/**
 * Opens the system page for this app so the user can grant a permission they denied.
 * preventShowAppOpenAd runs before the settings activity starts. The context must be an Activity,
 * or the cast throws ClassCastException; CastScreen passes LocalContext.current.
 */
private fun openSetting(context: Context) {
    preventShowAppOpenAd()
    // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI naming the app, built here from the
    // activity's own package name.
    val intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", (context as Activity).packageName, null)
    )
    context.startActivity(intent)
}
