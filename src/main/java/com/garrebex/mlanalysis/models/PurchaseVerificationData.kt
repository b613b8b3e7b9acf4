package com.garrebex.mlanalysis.models

import kotlinx.serialization.Serializable

/**
 * The part of a store purchase's JSON that verification reads.
 */
@Serializable
data class PurchaseVerificationData(
    val purchaseToken: String? = null,
)
