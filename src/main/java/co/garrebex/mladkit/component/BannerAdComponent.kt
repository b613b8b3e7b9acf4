package co.garrebex.mladkit.component

import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import co.garrebex.mladkit.manager.BannerAdManager

/**
 * Shows the banner of adUnitId once it holds an ad; until then an empty Box takes the modifier.
 */
@Composable
fun BannerAdComponent(
    adUnitId: String,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val banner = remember(adUnitId) { BannerAdManager.getBannerAd(context, adUnitId) }
    val isAdReady by banner.isAdReady.collectAsStateWithLifecycle()
    if (!isAdReady) {
        Box(modifier)
        return
    }
    AndroidView(
        factory = {
            // The cached view may still hang in a screen that was left.
            (banner.adView.parent as? ViewGroup)?.removeView(banner.adView)
            banner.adView
        },
        modifier = modifier
    )
}
