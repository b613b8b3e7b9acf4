package co.garrebex.mladkit.view.template

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import co.garrebex.remote.universal.R
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Holds one native ad template: a layout whose root is a NativeAdView with the headline, body,
 * icon and call-to-action views (ids ad_headline, ad_body, ad_icon, ad_call_to_action).
 */
class TemplateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private var nativeAdView: NativeAdView? = null

    fun setTemplate(layoutId: Int) {
        removeAllViews()
        nativeAdView = LayoutInflater.from(context).inflate(layoutId, this, false) as NativeAdView
        addView(nativeAdView)
    }

    /**
     * Fills the template's views from the ad and registers them; an asset the ad lacks hides its
     * view.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        val adView = nativeAdView ?: return
        adView.findViewById<TextView>(R.id.ad_headline)?.let { view ->
            view.text = nativeAd.headline
            adView.headlineView = view
        }
        adView.findViewById<TextView>(R.id.ad_body)?.let { view ->
            view.text = nativeAd.body
            view.visibility = if (nativeAd.body == null) GONE else VISIBLE
            adView.bodyView = view
        }
        adView.findViewById<ImageView>(R.id.ad_icon)?.let { view ->
            view.setImageDrawable(nativeAd.icon?.drawable)
            view.visibility = if (nativeAd.icon == null) GONE else VISIBLE
            adView.iconView = view
        }
        adView.findViewById<Button>(R.id.ad_call_to_action)?.let { view ->
            view.text = nativeAd.callToAction
            view.visibility = if (nativeAd.callToAction == null) GONE else VISIBLE
            adView.callToActionView = view
        }
        adView.setNativeAd(nativeAd)
    }

    fun setStyles(styles: NativeTemplateStyle) {
        styles.mainBackgroundColor?.let { nativeAdView?.background = it }
    }
}
