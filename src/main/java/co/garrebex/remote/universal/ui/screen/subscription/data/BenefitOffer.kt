/*
 * Holds three localized benefit strings, resolved through the application instance when this
 * top-level property is first accessed.
 */
package co.garrebex.remote.universal.ui.screen.subscription.data

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.App

val benefitOffer = listOf(
    App.instance().getString(R.string.save_sale_price_right_now_before_price),
    App.instance().getString(R.string.remote_case_unlimitedly),
    App.instance().getString(R.string.no_more_ads)
)
