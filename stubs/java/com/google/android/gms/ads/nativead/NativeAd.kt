// Stands in for com.google.android.gms.ads.nativead (Google Mobile Ads SDK, not served).
// No native ad is ever loaded (AdLoader reports failures), so NativeAd has no instance here.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.OnPaidEventListener

abstract class NativeAd {
    abstract val headline: String?
    abstract val body: String?
    abstract val callToAction: String?
    abstract val icon: Image?

    abstract fun setOnPaidEventListener(listener: OnPaidEventListener?)

    abstract fun destroy()

    abstract class Image {
        abstract val drawable: Drawable?
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}

/**
 * The root of a native ad layout; holds the views registered for the ad's assets.
 */
class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var advertiserView: View? = null
    var iconView: View? = null
    var mediaView: MediaView? = null
    var starRatingView: View? = null
    var adChoicesView: AdChoicesView? = null
    var imageView: View? = null
    var priceView: View? = null
    var storeView: View? = null
    var callToActionView: View? = null
    private var nativeAd: NativeAd? = null

    fun setNativeAd(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
    }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)

class AdChoicesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
