package co.garrebex.fluttv.service.roku

import co.garrebex.fluttv.service.roku.network.ApiRukoService
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLog
import logging.Logs

internal class RokuSocketIsInstalledApp1(
    private val appId: String
) {
    /**
     * Nothing is emitted when the query throws or the body is absent, so a collector may receive
     * no value.
     */
    suspend operator fun invoke(collector: FlowCollector<Boolean>) {
        val response = try {
            ApiRukoService.instance.rokuClient.queryActiveApps()
        } catch (e: Throwable) {
            Logs.instance.setTag(RokuSocket.TAG)
            e.toString()
            AppLog.logVerbose()
            return
        }

        val stream = response.body()?.charStream()
        if (stream != null) {
            // readText consumes the whole body; it cannot be read again.
            val text = stream.readText()
            // The active-apps listing mentions the id when the app is present
            collector.emit(text.contains(appId))
            Logs.instance.setTag(RokuSocket.TAG)
            AppLog.logVerbose()
        }
    }
}
