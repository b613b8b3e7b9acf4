package co.garrebex.mladkit

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import co.garrebex.mladkit.base.IAdLoader
import co.garrebex.mladkit.base.IntOnAdLoadListener
import co.garrebex.mladkit.loader.InterstitialAdLoader
import co.garrebex.mladkit.loader.PopupAdHelper
import co.garrebex.mladkit.manager.BannerAdManager
import co.garrebex.mladkit.manager.NativeAdManager
import co.garrebex.mladkit.model.AdmobAdListener
import co.garrebex.mladkit_core.model.AdDisplayStatus
import co.garrebex.mladkit_core.model.AdSource
import co.garrebex.mladkit_core.model.AdState
import co.garrebex.mladkit_core.model.AdType
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdLoadFailureTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun interstitialLoadReportsFailureAndShowFails() {
        val failed = mutableListOf<Pair<AdType, LoadAdError>>()
        val kitListener = object : AdmobAdListener() {
            override fun onAdFailedToLoad(adType: AdType, adSource: AdSource, adUnitId: String, error: LoadAdError) {
                failed += adType to error
            }
        }
        val loadErrors = mutableListOf<LoadAdError>()
        val loader = InterstitialAdLoader(context = context, listener = kitListener)
        loader.load("ca-app-pub-3940256099942544/1033173712", object : IntOnAdLoadListener {
            override fun onAdLoadSuccess(ad: Any) = throw AssertionError("no ad is served")
            override fun onAdFailToLoad(error: LoadAdError) {
                loadErrors += error
            }
        })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(AdRequest.ERROR_CODE_NO_FILL, loadErrors.single().code)
        assertEquals(AdType.InterstitialAd, failed.single().first)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var status: AdDisplayStatus? = null
        loader.showAd(activity) { status = it }
        assertEquals(AdDisplayStatus.Failed, status)
    }

    @Test
    fun nativeAdStaysNotReady() {
        val ad = NativeAdManager.getNativeAd(context, "ca-app-pub-3940256099942544/2247696110")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ad.isAdReadyFlow().value)
    }

    @Test
    fun cachedBannerDoesNotHoldTheScreenItWasAskedFor() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = BannerAdManager.getBannerAd(activity, "ca-app-pub-3940256099942544/6300978111")
        assertSame(activity.application, banner.adView.context)
    }

    @Test
    fun popupHelperTriesTheNextAdUnitAfterAFailure() {
        val tried = mutableListOf<String>()
        val loader = object : IAdLoader(AdState(), null) {
            override fun load(adId: String, listener: IntOnAdLoadListener) {
                tried += adId
                listener.onAdFailToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "none", "test"))
            }

            override fun showAd(activity: Activity, onCompleted: ((AdDisplayStatus) -> Unit)?) {
                onCompleted?.invoke(AdDisplayStatus.Failed)
            }
        }
        val helper = PopupAdHelper(listOf("first", "second"), loader)
        helper.loadAd()
        assertEquals(listOf("first", "second"), tried)

        // After the last id failed, a show waits for nothing and fails.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var status: AdDisplayStatus? = null
        runBlocking { helper.showAd(timeout = 5_000, context = activity) { status = it } }
        assertEquals(AdDisplayStatus.Failed, status)
    }
}
