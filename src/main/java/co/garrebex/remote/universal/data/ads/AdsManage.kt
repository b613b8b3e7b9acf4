/*
 * Shows banner and native ads through Compose wrappers, and only while the premium state from
 * AppPremiumManager is not premium. It also offers plain functions that pass app-open and
 * interstitial ad requests on to MLAdKit. Every native wrapper goes through NativeAdsAdMod, which
 * builds a padded full-width modifier and a template builder config. The interstitial overload
 * that takes a dialog callback uses the file-level counter numberInterstitial to decide when a
 * limit dialog replaces the ad.
 */
package co.garrebex.remote.universal.data.ads

import androidx.annotation.LayoutRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import co.garrebex.mladkit.MLAdKit
import co.garrebex.mladkit.component.BannerAdComponent
import co.garrebex.mladkit.component.BuilderType
import co.garrebex.mladkit.component.NativeAdBuilderConfig
import co.garrebex.mladkit.component.NativeAdComponent
import co.garrebex.mladkit_core.model.AdDisplayStatus
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.config.AppEnvConfig
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService

/**
 * Counter that only the dialog-limit overload reads. It starts at 1 and grows only on the forced
 * path, and it lasts as long as the process.
 */
private var numberInterstitial = 1

@Composable
fun AppNativeAdCompose(
    modifier: Modifier = Modifier,
    adUnitId: String = AppEnvConfig.nativeAdIdAdmob,
    loadingComposable: @Composable () -> Unit = {},
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
) {
    // The state is collected with lifecycle awareness, so when it turns premium the next
    // recomposition drops the ad.
    val state = userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    if (!state.value.isPremium()) {
        NativeAdsAdMod(
            adUnitId = adUnitId,
            layoutId = R.layout.admob_small_native_template_view,
            paddingStart = 0.0,
            paddingEnd = 0.0
        )
    }
}

@Composable
fun AppNativeAdCompose(
    modifier: Modifier = Modifier,
    adUnitId: String = AppEnvConfig.nativeAdIdAdmob,
    loadingComposable: @Composable () -> Unit = {},
    layout: Int,
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
) {
    // Unlike the other overload, this one needs a layout resource and sets bottom padding to 0
    // instead of the 5 dp default.
    val state = userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    if (!state.value.isPremium()) {
        NativeAdsAdMod(
            adUnitId = adUnitId,
            layoutId = layout,
            paddingStart = 0.0,
            paddingEnd = 0.0,
            paddingBottom = 0.0
        )
    }
}

/// Banner Ad
@Composable
fun BannerAds(
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
    adUnitID: String = AppEnvConfig.bannerAdIdAdmob
) {
    val state by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()

    // Keyed on the premium flag, so the value is recomputed only when that flag changes.
    val isPremium = remember(state.isPremium()) { state.isPremium() }

    if (!isPremium) {
        BannerAdComponent(
            adUnitId = adUnitID
        )
    }
}

@Composable
fun LargeAppNativeAdCompose(
    modifier: Modifier = Modifier,
    adUnitId: String = AppEnvConfig.nativeAdIdAdmob,
    @LayoutRes layoutId: Int = R.layout.admob_large_button_template_view,
    loadingComposable: @Composable () -> Unit = {},
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
) {
    val state = userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    if (!state.value.isPremium()) {
        NativeAdsAdMod(
            adUnitId = adUnitId,
            layoutId = layoutId,
            paddingStart = 0.0,
            paddingEnd = 0.0
        )
    }
}

@Composable
private fun NativeAdsAdMod(
    paddingEnd: Double = 15.0,
    paddingStart: Double = 15.0,
    paddingBottom: Double = 5.0,
    adUnitId: String,
    layoutId: Int,
    sizeText: Float = 14f,
) {
    // Start, end and bottom padding are converted to dp, while top padding is always 5 dp.
    val modifierAds = Modifier
        .padding(
            start = paddingStart.dp,
            top = 5.dp,
            end = paddingEnd.dp,
            bottom = paddingBottom.dp
        )
        .fillMaxWidth()
    // TEMPLATE mode renders the ad into the given layout resource.
    NativeAdComponent(
        adUnitId = adUnitId,
        builderConfig = NativeAdBuilderConfig(
            builderType = BuilderType.TEMPLATE,
            templateViewResId = layoutId
        ),
        modifier = modifierAds
    )
}

fun preventOpenAds() {
    MLAdKit.preventShowAppOpenAd()
}

fun preventShowAppOpenAd() {
    MLAdKit.preventShowAppOpenAd()
}

suspend  fun showInterstitialAds() {
    MLAdKit.showInterstitialAd()
}

suspend  fun showInterstitialAds(onComplete: () -> Unit) {
    // onComplete runs only on Closed or Failed, so a status that never reaches either state never
    // calls it.
    MLAdKit.showInterstitialAd { status ->
        if (status == AdDisplayStatus.Closed || status == AdDisplayStatus.Failed) {
            onComplete()
        }
    }
}

/**
 * Worked example with stepsShowDialog = 3 and the counter at 1: the first call shows the ad and
 * the counter becomes 2, the second also shows the ad and it becomes 3, and the third calls
 * onDialogLimit without incrementing. Later calls without force keep choosing the dialog until a
 * forced call moves the counter on.
 */
suspend  fun showInterstitialAds(onDialogLimit: (() -> Unit)?, forceShow: Boolean = false) {
    if (forceShow) {
        numberInterstitial++
        MLAdKit.showInterstitialAd()
    } else {
        // The non-zero check keeps the modulo from dividing by zero, so a value of 0 turns the
        // dialog off.
        val shouldShowDialog =
            (RemoteConfigService.dialogLimit.stepsShowDialog != 0 && numberInterstitial % RemoteConfigService.dialogLimit.stepsShowDialog == 0)
        if (shouldShowDialog) {
            onDialogLimit?.invoke()
        } else {
            // Calling again with forceShow set makes sure the counter is incremented before the ad
            // is shown.
            showInterstitialAds(null, true)
        }
    }
}

fun unregisterBackgroundAppOpenAd() {
    MLAdKit.unregisterBackgroundAppOpenAd()
}
