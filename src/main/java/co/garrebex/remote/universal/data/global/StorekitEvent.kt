/*
 * Models billing outcomes: setup in progress, a loaded state, failure, a user cancel, or a
 * completed Google Play purchase.
 */
package co.garrebex.remote.universal.data.global

import com.android.billingclient.api.Purchase

sealed class StorekitEvent {
    data class Initialized(val storekitState: StorekitState): StorekitEvent()
    object Initializing: StorekitEvent()

    object Failed : StorekitEvent()
    object CancelPurchase: StorekitEvent()

    data class Purchased(val purchase: Purchase): StorekitEvent()

}
