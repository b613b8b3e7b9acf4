/*
 * Queries the device's active-app listing and emits to the collector whether the configured app id
 * appears in it; a failed request is only logged.
 */
package co.garrebex.fluttv.service.roku

import co.garrebex.fluttv.service.roku.network.ApiRukoService
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class RokuActiveAppCheck(
    private val appId: String
) {
    suspend operator fun invoke(collector: FlowCollector<Boolean>) {
        val response = try {
            ApiRukoService.instance.rokuClient.queryActiveApps()
        } catch (e: Throwable) {
            Timber.tag(RokuSocket.TAG)
            Timber.v(e.toString())
            return
        }

        // A null body emits nothing, just like a failed request, so the collector may receive no
        // value at all.
        val stream = response.body()?.charStream()
        if (stream != null) {
            val text = stream.readText()
            // The active-apps listing mentions the id when the app is present
            collector.emit(Regex("\\bid=\"" + Regex.escape(appId) + "\"").containsMatchIn(text))
            Timber.tag(RokuSocket.TAG)
            Timber.v(text)
        }
    }
}
