/*
 * Persists billing purchases in a preferences store and reads them back as a flow of purchase
 * lists. setPastPurchases wraps each Purchase in MLPurchase, encodes it to JSON and writes the
 * strings as one set under KEY_PAST_PURCHASE. pastPurchases reads that key and decodes it through
 * PastPurchasesFlow using this class's json.
 */
package co.garrebex.mlstorekit.model.storage

import android.content.Context
import androidx.datastore.preferences.core.stringSetPreferencesKey
import co.garrebex.mlstorekit.model.MLPurchase
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class MLStoreKitStorage(context: Context) {
    private val store = MLDataStore(context)
    /**
     * Shared with PastPurchasesCollector, so writing and reading use the same settings;
     * encodeDefaults also writes fields that hold default values.
     */
    internal val json = Json { encodeDefaults = true }

    /// Past purchase
    val pastPurchases: Flow<List<Purchase>>
        get() = PastPurchasesFlow(store.getValue { pref ->
            pref[KEY_PAST_PURCHASE] ?: emptySet()
        }, this)

    /**
     * Replaces the whole stored set each time; purchases whose JSON is identical collapse into one
     * entry.
     */
    suspend fun setPastPurchases(purchases: List<Purchase>) {
        val serialization = purchases
            .map { purchase -> json.encodeToString(MLPurchase(purchase)) }
            .toSet()
        store.setValue { pref ->
            pref[KEY_PAST_PURCHASE] = serialization
        }
    }

    companion object {
        val KEY_PAST_PURCHASE = stringSetPreferencesKey("PastPurchases")
    }

}
