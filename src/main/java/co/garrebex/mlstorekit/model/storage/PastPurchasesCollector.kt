/*
 * Decodes each emitted set of JSON strings into Purchase objects with the storage's json and
 * forwards the resulting list downstream.
 */
package co.garrebex.mlstorekit.model.storage

import co.garrebex.mlstorekit.model.MLPurchase
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.decodeFromString

class PastPurchasesCollector(
    private val collector: FlowCollector<List<Purchase>>,
    private val storage: MLStoreKitStorage
) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        // An empty set gives an empty list, and one malformed entry throws, which ends collection.
        val mapping = value.map { content ->
            storage.json.decodeFromString<MLPurchase>(content).toPurchase()
        }
        collector.emit(mapping)
    }

}
