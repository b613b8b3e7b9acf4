package co.garrebex.mladkit.component

import androidx.annotation.LayoutRes
import co.garrebex.mladkit.view.template.NativeTemplateStyle

/**
 * LAYOUT inflates layoutId as a NativeAdView; TEMPLATE sets it as the template of a TemplateView.
 */
enum class BuilderType {
    LAYOUT,
    TEMPLATE
}

/**
 * How NativeAdComponent builds its view: templateViewResId is the layout, read as layoutId.
 */
class NativeAdBuilderConfig(
    val builderType: BuilderType,
    @LayoutRes templateViewResId: Int,
    val templateStyle: NativeTemplateStyle? = null,
) {
    @LayoutRes
    val layoutId: Int = templateViewResId
}

/**
 * tag is what a LAYOUT view carries for its asset; value replaces it once the view is registered.
 */
enum class NativeAdTag(val tag: String, val value: String) {
    TITLE("ad_title", "ad_title_set"),
    BODY("ad_body", "ad_body_set"),
    ADVERTISER("ad_advertiser", "ad_advertiser_set"),
    ICON("ad_icon", "ad_icon_set"),
    MEDIA("ad_media", "ad_media_set"),
    RATING("ad_rating", "ad_rating_set"),
    ADCHOICES("ad_adchoices", "ad_adchoices_set"),
    IMAGE("ad_image", "ad_image_set"),
    PRICE("ad_price", "ad_price_set"),
    STORE("ad_store", "ad_store_set"),
    CTA("ad_cta", "ad_cta_set")
}
