/*
 * Defines an extension on RokuSocket that asks the Roku client to launch an app and reports the
 * outcome as a Flow of Boolean. The response's status message decides the result. "OK" or "No
 * Content" emits true after a short pause. Any other message emits false, then collects
 * isInstalledApp for the same app only to log each value. A failed launch request ends the flow
 * without emitting anything.
 */
package co.garrebex.fluttv.service.roku

import android.util.Log
import co.garrebex.fluttv.service.roku.network.ApiRukoService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import timber.log.Timber

fun RokuSocket.isLaunchedChannel(appId: String): Flow<Boolean> = flow {
    try {
        // runCatching keeps a failed launch request from reaching the outer catch, so that case
        // emits nothing rather than false.
        val res = runCatching {
            ApiRukoService.instance.rokuClient.launchApp(appId)
        }
        if (res.isFailure) {
            Timber.tag(RokuSocket.TAG)
            Timber.d(res.exceptionOrNull().toString())
            return@flow
        } else {
            val response = res.getOrThrow()
            Timber.tag(RokuSocket.TAG)
            Timber.d(response.toString())
            when {
                response.message() == "OK" || response.message() == "No Content" -> {
                    // Collectors receive true only after this 500 ms pause.
                    delay(500)
                    emit(true)
                }
                response.message() == "Not Found" -> {
                    emit(false)
                    isInstalledApp(appId).collectLatest { _ ->
                        Timber.tag(RokuSocket.TAG)
                        Timber.d("isLaunchedChannel notFoundInstalledCheck: $appId")
                    }
                }
                else -> {
                    emit(false)
                    isInstalledApp(appId).collectLatest { isInstalled ->
                        Timber.tag(RokuSocket.TAG)
                        Timber.d("isLaunchedChannel installedCheck: $appId")
                    }
                }
            }
        }
    } catch (e: Exception) {
        // Cancellation is rethrown; any other exception thrown while launching or checking ends the flow with false.
        if (e is CancellationException) throw e
        Timber.tag("_isLaunchedChannel")
        Timber.e(Log.getStackTraceString(e))
        emit(false)
    }
}
