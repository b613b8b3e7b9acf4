/*
 * Pairs a store product with its optional remote-config entry and derives display strings from
 * them. Title, subtitle and trial text take template text looked up through AppUtil.getValueKey
 * and fill its "{price}" and "{daytrial}" placeholders with prices from the product's offer
 * details. The price properties read the offer details directly. Subscription prices come from
 * paid (non-zero) or last pricing phases, so a free introductory phase is skipped.
 */
package unnamed

import co.garrebex.mlstorekit.StoreProductType
import co.garrebex.mlstorekit.model.StoreProduct
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigSubscription
import co.garrebex.remote.universal.util.AppUtil
import co.garrebex.remote.universal.util.currencyFormat

import kotlin.time.Duration
import kotlin.time.DurationUnit

import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.pow

data class SubscriptionPackage(
    val storagePackage: StoreProduct,
    val remotePackage: RemoteConfigSubscription?,
) {

    /**
     * A null or non-String lookup result makes the cast throw, and a blank result skips the block;
     * in each of these cases the result is "". The catch turns any exception into "".
     */
    fun getTitle(): String {
        val pkg = this

        var value: String? = ""
        try {
            val tierName = AppUtil.getValueKey(pkg.remotePackage?.name) as String
            if (!tierName.isNullOrBlank()) {
                value = AppUtil.getValueKey(pkg.remotePackage?.name) as String
                // A product whose name contains "Lifetime" takes its one-time price. Otherwise the
                // price is the last phase of the first subscription offer: for phases [free trial,
                // recurring], it is the recurring one.
                val basePrice = if (pkg.storagePackage.name.contains("Lifetime")) {
                    pkg.storagePackage.oneTimeOfferDetails?.formattedPrice ?: ""
                } else if (pkg.storagePackage.subscriptionOfferDetails.isEmpty()) {
                    ""
                } else {
                    pkg.storagePackage.subscriptionOfferDetails.first().pricingPhases.lastOrNull()?.formattedPrice ?: ""
                }

                if (value.contains("{price}")) {
                    value = value.replace("{price}", basePrice)
                }
                // {daytrial} is filled from the remote config's dayTrial value, not from
                // getTrialDays.
                value = if (value.contains("{daytrial}")) {
                    value.replace(
                        "{daytrial}",
                        pkg.remotePackage?.dayTrial.toString()
                    )
                } else {
                    value
                }
            }

            return value?: ""
        }catch (e:Exception){
            return ""
        }
    }

    /**
     * Works like getTitle but fills only {price}; a {daytrial} placeholder is left in the text as
     * it is.
     */
    fun getSubtitle(): String {
        val pkg = this
        var value: String? = ""

        try {
            val name = AppUtil.getValueKey(pkg.remotePackage?.subName) as String
            if (!name.isNullOrBlank()) {
                value = AppUtil.getValueKey(pkg.remotePackage?.subName) as String
                val price = if (pkg.storagePackage.name.contains("Lifetime")) {
                    pkg.storagePackage.oneTimeOfferDetails?.formattedPrice ?: ""
                } else if (pkg.storagePackage.subscriptionOfferDetails.isEmpty()) {
                    ""
                } else {
                    pkg.storagePackage.subscriptionOfferDetails.first().pricingPhases.lastOrNull()?.formattedPrice ?: ""
                }
                if (value.contains("{price}")) {
                    value = value.replace("{price}", price)
                }
                return value
            }

            return value?: ""
        }catch (e:Exception){
            return ""
        }
    }

    /**
     * When getTrialDays is 0, {daytrial} becomes an empty string. That replacement ignores case,
     * but the {price} one does not, and it uses formattedPrice. A missing or non-String template
     * gives "".
     */
    fun getTrialText(): String {
        return with(this) {
            val daysFree: String =
                if (getTrialDays() > 0) getTrialDays().toString() else "" // Default to empty string if zero
            val trialTextReplaced = (AppUtil.getValueKey(remotePackage?.trialText) as? String)
                ?.replace("{daytrial}", daysFree, true) // Replace "{daytrial}"
            trialTextReplaced?.replace("{price}", formattedPrice) ?: ""
        }
    }

    fun getTrialDays(): Int {
        // Length of the free (zero-priced) pricing phase, in days
        val billingPeriod = storagePackage.subscriptionOfferDetails.firstOrNull()
            ?.pricingPhases
            ?.firstOrNull { it.priceAmountMicros == 0L }
            ?.billingPeriod
            ?: return 0
        // toLong(DAYS) truncates, so "P3D" gives 3. A free phase with no billingPeriod returns 0
        // early.
        return Duration.parseIsoString(billingPeriod).toLong(DurationUnit.DAYS).toInt()
    }

    /**
     * When a one-time price exists, the amount is doubled and shown as a monthly price: 4_990_000
     * micros becomes 4.99 and then 9.98. It is rounded up to at most two decimals.
     */
    val monthlyPrice: String
        get() {
            if (storagePackage.oneTimeOfferDetails?.priceAmountMicros != null) {
                val priceMicros = storagePackage.oneTimeOfferDetails?.priceAmountMicros!!.toDouble()
                val priceAsAmount = priceMicros * 10.0.pow(-6.0)
                var monthlyPrice = (priceAsAmount / 50) * 100

                try {
                    val df = DecimalFormat("#.##")
                    df.roundingMode = RoundingMode.CEILING  // Set the rounding mode
                    val roundedValue = df.format(monthlyPrice)
                    monthlyPrice = roundedValue.toDouble()
                }catch (e:Exception){
                    // keep the unrounded value
                }


                // A subscription takes its currency from the last paid phase of the last offer.
                // Other product types take it from the one-time offer, and "" is used if neither
                // exists.
                val currencyCode =  if (storagePackage.productType == StoreProductType.SUBSCRIPTION) {
                    // Get base price details
                    val basePriceDetails =
                        storagePackage.subscriptionOfferDetails.lastOrNull()
                    basePriceDetails?.pricingPhases?.lastOrNull { it.priceAmountMicros > 0 }?.priceCurrencyCode ?: ""
                } else{
                    storagePackage.oneTimeOfferDetails?.priceCurrencyCode ?: ""
                }
                return monthlyPrice.currencyFormat(currencyCode)
            } else {
                // Price before the configured discount (50% by default)
                val lifetimePriceMicros = this.storagePackage.oneTimeOfferDetails?.priceAmountMicros?.toDouble() ?: 0.0
                val lifetimeDouble = lifetimePriceMicros * 10.0.pow(-6.0)
                // Without a remote discount, 50 is used, so the divisor 1 - 50/100.0 = 0.5 doubles
                // the amount. "#,###.#" groups thousands and keeps at most one decimal.
                val dis = remotePackage?.discount ?: 50

                val priceMicros = DecimalFormat("#,###.#").format(lifetimeDouble / (1 - dis / 100.0))
                // The currency code comes from the first phase of the first subscription offer and
                // may be null.
                return   AppHelpers.formatPrice(this.storagePackage.subscriptionOfferDetails.firstOrNull()?.pricingPhases?.firstOrNull()?.priceCurrencyCode,priceMicros)
            }
        }

    /**
     * ONETIME products show the one-time formatted price. Every other type shows the last paid
     * phase of the last offer, whereas priceMicros reads the first offer.
     */
    val formattedPrice: String
        get() = with(this) {
            if (storagePackage.productType == StoreProductType.ONETIME) {
                storagePackage.oneTimeOfferDetails?.formattedPrice ?: ""
            } else {
                val basePriceDetails =
                    storagePackage.subscriptionOfferDetails.lastOrNull()
                basePriceDetails?.pricingPhases?.lastOrNull {
                    it.priceAmountMicros > 0
                }?.formattedPrice ?: ""
            }
        }

    /**
     * For phases with micros [0, 2_990_000], the result is 2_990_000. A missing offer, a missing
     * paid phase or a missing one-time price gives 0.
     */
    val priceMicros: Long
        get() = when (storagePackage.productType) {
            StoreProductType.SUBSCRIPTION -> {
                if (storagePackage.subscriptionOfferDetails.isNotEmpty()) {
                    storagePackage.subscriptionOfferDetails.first()
                        .pricingPhases.lastOrNull { it.priceAmountMicros > 0 }?.priceAmountMicros
                        ?: 0L
                } else {
                    0L
                }
            }

            else -> storagePackage.oneTimeOfferDetails?.priceAmountMicros ?: 0L
        }

}
