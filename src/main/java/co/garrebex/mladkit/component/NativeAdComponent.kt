package co.garrebex.mladkit.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import co.garrebex.remote.universal.R
import co.garrebex.mladkit.manager.CNativeAd
import co.garrebex.mladkit.manager.NativeAdManager
import co.garrebex.mladkit.view.template.NativeTemplateStyle
import co.garrebex.mladkit.view.template.TemplateView
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Composable function to display a native ad component.
 *
 * This function handles displaying a native ad using the provided ad unit ID and builder configuration.
 * It automatically handles different loading states and builds the ad view based on the provided configuration.
 *
 * @param adUnitId The unique identifier for the native ad to be displayed.
 * @param builderConfig Configuration for how to build and display the native ad.
 * @param modifier Optional Modifier for customizing the component's appearance and layout.
 */
@Composable
fun NativeAdComponent(
    adUnitId: String,
    builderConfig: NativeAdBuilderConfig,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Get the native ad instance from the NativeAdManager using the provided ad unit ID.
    val cNativeAd: CNativeAd = NativeAdManager.getNativeAd(context, adUnitId)
    // Collect the current loading state of the ad. This recomposes the component when the state changes.
    val isAdReady by cNativeAd.isAdReadyFlow().collectAsStateWithLifecycle()
    println("QQQQ isAdReady: $isAdReady")
    // While the ad is not ready, an empty Box with the same modifier stands in, so the caller's
    // size and padding still apply.
    if (!isAdReady) {
        Box(modifier)
        return
    }
    // The ready flag can be true while ad is null; in that case nothing is drawn at all.
    val nativeAd = cNativeAd.getAd() ?: return
    // Use AndroidView to embed a traditional Android View (FrameLayout in this case) within the Compose UI.
    key(nativeAd) { AndroidView(
        factory = {
            val container = FrameLayout(context) // The root container for the ad view.
            // Based on the configured builder type, use the appropriate method to populate the native ad view.
            when (builderConfig.builderType) {
                // The factory runs once for each ad, as the view is keyed on it. A later change to
                // builderConfig reaches the view only after it leaves composition and comes back.
                BuilderType.LAYOUT -> layoutNativeAd(
                    container,
                    builderConfig.layoutId,
                    nativeAd
                )
                // In TEMPLATE mode, layoutId picks the layout used inside TemplateView rather than
                // the layout inflated here.
                BuilderType.TEMPLATE -> applyTemplate(
                    container, builderConfig.layoutId, nativeAd, builderConfig.templateStyle
                )
            }
            container // Return the configured View.
        },
        modifier = modifier // Apply the provided Modifier to the AndroidView.
    ) }
}

/**
 * Applies a native ad template to the given ViewGroup.
 *
 * This function inflates a predefined layout (`R.layout.layout_template_view`)
 * and configures it with the native ad content and styles.
 *
 * @param viewGroup The ViewGroup to apply the template to (e.g., a FrameLayout container).
 * @param layout The resource ID of the template layout set on the TemplateView.
 * @param nativeAd The NativeAd object containing the ad's data.
 * @param style Optional styles to be applied to the template view.
 */
private fun applyTemplate(viewGroup: ViewGroup, layout: Int, nativeAd: NativeAd, style: NativeTemplateStyle?) {
    // Inflate the common template layout.
    val templateView = LayoutInflater
        .from(viewGroup.context)
        .inflate(R.layout.layout_template_view, null, false) as TemplateView
    // Set the specific layout to use within the TemplateView.
    templateView.setTemplate(layout)
    templateView.setNativeAd(nativeAd)
    // Apply custom styles if provided.
    style?.let { templateView.setStyles(it) }
    // Clear existing views in the container and add the new template view.
    viewGroup.removeAllViews()
    // templateView was inflated with no parent, so its root layout_width and layout_height are
    // dropped. addView then gives it the FrameLayout default of match_parent in both directions.
    viewGroup.addView(templateView)
}

/**
 * Configures a native ad layout by mapping NativeAdView sub-views to NativeAd assets.
 *
 * This function inflates a layout file that should contain a `com.google.android.gms.ads.nativead.NativeAdView`
 * and then iterates through its tagged child views, populating them with data from the `NativeAd` object.
 *
 * @param viewGroup The ViewGroup to inflate the layout into.
 * @param layout The resource ID of the native ad layout to inflate (e.g., `R.layout.your_native_ad_layout`).
 * @param nativeAd The NativeAd object containing the ad's data.
 */
private fun layoutNativeAd(viewGroup: ViewGroup, layout: Int, nativeAd: NativeAd) {
    // Inflate the full native ad layout.
    val adView = LayoutInflater
        .from(viewGroup.context)
        .inflate(layout, viewGroup, false) as NativeAdView // The viewGroup only supplies layout params here

    // Find and set the headline view if it exists in the layout.
    adView.findViewWithTag<TextView>(NativeAdTag.TITLE.tag)?.apply {
        // Every asset view must be assigned before setNativeAd below. findViewWithTag returns only
        // the first match, so a second view with the same tag stays unregistered. A missing tag
        // leaves that asset unset. Changing the tag afterwards stops the lookup tag from matching
        // this view again.
        tag = NativeAdTag.TITLE.value
        adView.headlineView = this
    }
    // Find and set the body view if it exists in the layout.
    adView.findViewWithTag<TextView>(NativeAdTag.BODY.tag)?.apply {
        tag = NativeAdTag.BODY.value
        adView.bodyView = this
    }
    // Find and set the advertiser view if it exists in the layout.
    adView.findViewWithTag<TextView>(NativeAdTag.ADVERTISER.tag)?.apply {
        tag = NativeAdTag.ADVERTISER.value
        adView.advertiserView = this
    }
    // Find and set the icon view if it exists in the layout.
    adView.findViewWithTag<ImageView>(NativeAdTag.ICON.tag)?.apply {
        tag = NativeAdTag.ICON.value
        // Only an ImageView can take the icon; MediaView and the others are looked up under their
        // own types.
        adView.iconView = this
    }
    // Find and set the media view if it exists in the layout.
    adView.findViewWithTag<MediaView>(NativeAdTag.MEDIA.tag)?.apply {
        tag = NativeAdTag.MEDIA.value
        adView.mediaView = this
    }
    // Find and set the star rating view if it exists in the layout.
    adView.findViewWithTag<View>(NativeAdTag.RATING.tag)?.apply {
        // Rating is looked up as a plain View, so any view type can carry that tag.
        tag = NativeAdTag.RATING.value
        adView.starRatingView = this
    }
    // Find and set the AdChoices view if it exists in the layout.
    adView.findViewWithTag<AdChoicesView>(NativeAdTag.ADCHOICES.tag)?.apply {
        tag = NativeAdTag.RATING.value
        adView.adChoicesView = this
    }
    // Find and set the main image view if it exists in the layout.
    adView.findViewWithTag<View>(NativeAdTag.IMAGE.tag)?.apply {
        tag = NativeAdTag.RATING.value
        adView.imageView = this
    }
    // Find and set the price view if it exists in the layout.
    adView.findViewWithTag<View>(NativeAdTag.PRICE.tag)?.apply {
        tag = NativeAdTag.RATING.value
        adView.priceView = this
    }
    // Find and set the store view if it exists in the layout.
    adView.findViewWithTag<View>(NativeAdTag.STORE.tag)?.apply {
        tag = NativeAdTag.RATING.value
        adView.storeView = this
    }
    // Find and set the call-to-action button if it exists in the layout.
    adView.findViewWithTag<Button>(NativeAdTag.CTA.tag)?.apply {
        // The call-to-action is looked up as a Button.
        tag = NativeAdTag.CTA.value
        adView.callToActionView = this
    }
    // Set the NativeAd object on the NativeAdView. This registers the view with the ad.
    adView.setNativeAd(nativeAd)

    // Clear existing views in the viewGroup and add the fully configured ad view.
    viewGroup.removeAllViews()
    // The container is created new in the factory, so after removeAllViews it holds exactly this
    // one ad view.
    viewGroup.addView(adView)
}
