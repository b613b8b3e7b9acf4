package co.garrebex.fluttv.service.roku

import co.garrebex.fluttv.service.roku.network.ApiRukoService
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class RokuSocketIsLaunchedChannel222(
    private val appId: String,
    private val collector: FlowCollector<Boolean>
) {
    suspend operator fun invoke(success: Boolean?) {
        // Only an explicit false triggers the install request
        if (success != false) {
            // Null is treated like true, and true is emitted after a 500 ms pause.
            delay(500)
            collector.emit(true)
        } else {
            // This branch never emits to collector; the install response is not read.
            ApiRukoService.instance.rokuClient
                .install(appId)
        }
    }
}
