package co.garrebex.mlstorekit.model

import co.garrebex.mlstorekit.StoreProductType
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails

/**
 * Maps Play Billing's product details to the store kit's product.
 */
fun ProductDetails.toStoreProduct(): StoreProduct = StoreProduct(
    name = name,
    productType = if (productType == BillingClient.ProductType.SUBS) StoreProductType.SUBSCRIPTION else StoreProductType.ONETIME,
    productId = productId,
    title = title,
    description = description,
    subscriptionOfferDetails = subscriptionOfferDetails.orEmpty().map { offer ->
        StoreSubscriptionOfferDetails(
            basePlanId = offer.basePlanId,
            offerId = offer.offerId,
            offerToken = offer.offerToken,
            pricingPhases = offer.pricingPhases.pricingPhaseList.map { phase ->
                StorePricingPhase(
                    formattedPrice = phase.formattedPrice,
                    priceAmountMicros = phase.priceAmountMicros,
                    priceCurrencyCode = phase.priceCurrencyCode,
                    billingPeriod = phase.billingPeriod
                )
            },
            offerTags = offer.offerTags
        )
    },
    oneTimeOfferDetails = oneTimePurchaseOfferDetails?.let { offer ->
        StoreOneTimeOfferDetails(
            formattedPrice = offer.formattedPrice,
            priceAmountMicros = offer.priceAmountMicros,
            priceCurrencyCode = offer.priceCurrencyCode
        )
    }
)
