/*
 * Turns the stored string-set flow into a flow of Purchase lists by collecting upstream through a
 * new PastPurchasesCollector for each collection.
 */
package co.garrebex.mlstorekit.model.storage

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PastPurchasesFlow(
    private val upstream: Flow<Set<String>>,
    private val storage: MLStoreKitStorage
) : Flow<List<Purchase>> {
    override suspend fun collect(collector: FlowCollector<List<Purchase>>) {
        upstream.collect(PastPurchasesCollector(collector, storage))
    }
}
