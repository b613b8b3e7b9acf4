/*
 * Handles a tap on a cast feature tile. On every tap it records the tapped type and posts a cast
 * press to the ad-limit view model. If the feature is VIP and the user is not premium, it opens
 * the subscription screen; otherwise it opens the feature. Signature opens its drawing screen
 * directly. Every other type is wrapped in directionConnect, whose onConnected branch either asks
 * for a media read permission and raises a flag once granted, raises a flag directly, or
 * navigates. The open* flags are MutableState values owned by the caller and shared with this
 * handler.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import android.Manifest
import android.content.Context
import android.os.Build

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import kotlinx.serialization.json.Json

import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.data.cast.CastType
import co.garrebex.remote.universal.data.cast.FunctionData
import co.garrebex.remote.universal.data.limit.ad.LimitAdAction
import co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.cast.main.viewmodel.CastState
import co.garrebex.remote.universal.ui.screen.remote.view.roku.directionConnect
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg

import kotlin.jvm.internal.Ref

import timber.log.Timber


/**
 * Implements the (FunctionData) -> Unit function type, so an instance can be passed wherever a
 * tile callback is expected. isPremium is a Ref.BooleanRef read on each invoke, so changes to its
 * element after construction apply to later taps.
 */
internal class CastFunctionDataHandler(
    private val permissionType: MutableState<CastType?>,
    private val limitAdViewModel: LimitAdViewModel,
    private val isPremium: Ref.BooleanRef,
    private val navController: NavController,
    private val uiCastState: State<CastState>,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val openVideoOnline: MutableState<Boolean>,
    private val openIPTV: MutableState<Boolean>,
    private val openImageOnline: MutableState<Boolean>,
    private val openImageLocal: MutableState<Boolean>,
    private val openVideo: MutableState<Boolean>,
    private val openAudio: MutableState<Boolean>,
) : (FunctionData) -> Unit {
    override fun invoke(functionData: FunctionData) {
        // Set before any branch, so it holds the last tapped type even when the user is sent to
        // the subscription screen instead.
        permissionType.value = functionData.type
        // Posted on every tap, ahead of the VIP check, so gated taps are counted too.
        limitAdViewModel.postAction(
            LimitAdAction.CastPressed,
        )
        // Both conditions must hold. For example, isVip = true with element = false goes to
        // subscription, while isVip = true with element = true falls through to the feature.
        if (functionData.isVip && !isPremium.element) {
            val arg = SubscriptionArg(
                screenName = "cast",
                sourceName = "premium_feature",
            )
            val serializer: Json = Json
            // Serialized with the default Json configuration, then appended after the route's
            // parametersArg key.
            val encodedArg = serializer.encodeToString(SubscriptionArg.serializer(), arg)
            // Subscription arguments are passed to the route as an encoded query parameter
            val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + encodedArg
            // Timber.tag applies only to the next log call, so it must directly precede Timber.d.
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            navController.navigate(route = route)
        } else {
            // Signature skips the directionConnect step entirely, whatever the connection state.
            if (functionData.type == CastType.SIGNATURE) {
                navController.navigate(route = ScreenName.DrawingSignatureScreen.route)
            } else {
                // The per-type actions below are handed over as onConnected, and isConnected
                // comes from the current cast state at tap time. Types with no branch do nothing.
                directionConnect(
                    navController,
                    isConnected = uiCastState.value.isConnected,
                    onConnected = {
                        AnalyticHelper.eventCastChooseType(type = functionData.type.name)
                        when (functionData.type) {
                            // On API 33 (TIRAMISU) or newer, the granular READ_MEDIA_IMAGES
                            // permission is requested. On API 32 or older, READ_EXTERNAL_STORAGE
                            // is requested. openImageLocal is raised only through onGranted.
                            CastType.IMAGE -> checkPermissionMedia(
                                permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    Manifest.permission.READ_MEDIA_IMAGES
                                } else {
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                },
                                context = context,
                                launcher = permissionLauncher,
                                onGranted = {
                                    openImageLocal.value = true
                                },
                            )

                            // Same API split as images, using READ_MEDIA_VIDEO; openVideo is
                            // raised only once granted.
                            CastType.VIDEO -> checkPermissionMedia(
                                permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    Manifest.permission.READ_MEDIA_VIDEO
                                } else {
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                },
                                context = context,
                                launcher = permissionLauncher,
                                onGranted = {
                                    openVideo.value = true
                                },
                            )

                            // Screen mirroring navigates to its own screen rather than raising a
                            // dialog flag, and it needs no permission.
                            CastType.SCREEN_MIRRORING -> {
                                navController.navigate(route = ScreenName.MiraCastScreen.route)
                            }

                            // Browser raises openVideoOnline, the same flag an online video source
                            // would use, and asks for no permission.
                            CastType.BROWSER -> {
                                openVideoOnline.value = true
                            }

                            // Audio follows the same API 33 split with READ_MEDIA_AUDIO, raising
                            // openAudio only on grant.
                            CastType.MUSIC -> {
                                checkPermissionMedia(
                                    permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        Manifest.permission.READ_MEDIA_AUDIO
                                    } else {
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    },
                                    context = context,
                                    launcher = permissionLauncher,
                                    onGranted = {
                                        openAudio.value = true
                                    },
                                )
                            }

                            // IPTV and online image read no local storage, so they raise their
                            // flags directly.
                            CastType.IPTV -> {
                                openIPTV.value = true
                            }

                            CastType.ONLINE_IMAGE -> {
                                openImageOnline.value = true
                            }

                            else -> {}
                        }
                    },
                )
            }
        }
    }
}
