// Stand-in for the Play Store billing service that the real Play Billing client binds to (test sources):
// it lists the products a test gives, holds no purchases and refuses every buy, so the user stays unpaid.
package standin

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import java.lang.reflect.Proxy
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * Stands in for the Play Store's billing service on this machine: the real Play Billing client
 * binds to it (through Robolectric's bindService) and gets the products listed here; it holds no
 * purchases and refuses every buy (BILLING_UNAVAILABLE), so the user stays unpaid.
 */
class PlayStoreStandIn(private val products: List<JSONObject>) {
    /** Product ids the client asked to buy. */
    val buys = mutableListOf<String>()

    fun install(app: Application) {
        val component = ComponentName(STORE, "standin.PlayStoreStandIn")
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = STORE
            applicationInfo = ApplicationInfo().apply { packageName = STORE }
        })
        pm.addServiceIfNotPresent(component)
        pm.addIntentFilterForService(component, IntentFilter("com.android.vending.billing.InAppBillingService.BIND"))
        val binder = Binder()
        // The billing client takes the service's interface as a local one when the binder has it.
        val service = Class.forName("com.google.android.gms.internal.play_billing.zzan")
        val answer = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
            when {
                method.name == "asBinder" -> binder
                method.returnType == Int::class.javaPrimitiveType -> 0 // every billing level supported
                method.returnType != Bundle::class.java -> null
                // The product details query: the listed products among the ids asked for.
                method.name == "zzl" -> Bundle().apply {
                    val ids = (args[3] as Bundle).getStringArrayList("ITEM_ID_LIST").orEmpty()
                    putStringArrayList("DETAILS_LIST", ArrayList(products.filter { it.getString("productId") in ids }.map { it.toString() }))
                }
                // The purchases query: none.
                method.name == "zzj" -> Bundle().apply {
                    listOf("INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST")
                        .forEach { putStringArrayList(it, ArrayList()) }
                }
                else -> {
                    // The buy intent (its third argument the product id) and all else: refused.
                    if (method.name == "zzg") buys += args[2] as String
                    Bundle().apply { putInt("RESPONSE_CODE", 3) }
                }
            }
        } as IInterface
        binder.attachInterface(answer, "com.android.vending.billing.IInAppBillingService")
        shadowOf(app).setComponentNameAndServiceForBindService(component, binder)
    }

    companion object {
        private const val STORE = "com.android.vending"

        fun subscription(id: String, name: String, price: String, micros: Long) = JSONObject(
            """{"productId":"$id","type":"subs","name":"$name","title":"$name","subscriptionOfferDetails":[{"basePlanId":"base",
            "offerIdToken":"token-$id","pricingPhases":[{"formattedPrice":"$price","priceAmountMicros":$micros,
            "priceCurrencyCode":"USD","billingPeriod":"P1M","recurrenceMode":1}]}]}"""
        )

        fun oneTime(id: String, name: String, price: String, micros: Long) = JSONObject(
            """{"productId":"$id","type":"inapp","name":"$name","title":"$name",
            "oneTimePurchaseOfferDetails":{"formattedPrice":"$price","priceAmountMicros":$micros,"priceCurrencyCode":"USD"}}"""
        )
    }
}
