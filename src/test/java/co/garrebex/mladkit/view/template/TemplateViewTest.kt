package co.garrebex.mladkit.view.template

import android.view.LayoutInflater
import androidx.appcompat.R as AppCompatR
import androidx.test.core.app.ApplicationProvider
import android.view.ContextThemeWrapper
import co.garrebex.remote.universal.R
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TemplateViewTest {
    /**
     * NativeAdComponent inflates layout_template_view as a TemplateView and sets one of the ad
     * layouts as its template; each must have a NativeAdView root with the asset views.
     */
    @Test
    fun everyAdLayoutFitsTheTemplateView() {
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext(), AppCompatR.style.Theme_AppCompat_Light
        )
        listOf(
            R.layout.admob_small_native_template_view,
            R.layout.admob_large_button_template_view,
            R.layout.admob_search_device_template_view,
        ).forEach { layout ->
            val templateView = LayoutInflater.from(context)
                .inflate(R.layout.layout_template_view, null, false) as TemplateView
            templateView.setTemplate(layout)
            val adView = templateView.getChildAt(0)
            assertTrue(adView is NativeAdView)
            listOf(R.id.ad_headline, R.id.ad_body, R.id.ad_icon, R.id.ad_call_to_action).forEach {
                assertNotNull(adView.findViewById(it))
            }
        }
    }
}
