package co.garrebex.fluttv.service.roku

import android.util.Log
import co.garrebex.fluttv.service.roku.network.ApiRukoService
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import logging.LogTree
import logging.Logs

fun RokuSocket.isLaunchedChannel(appId: String): Flow<Boolean> = flow {
    try {
        // A failed request is logged and ends the flow without emitting, so collectors receive no
        // value.
        val res = runCatching {
            ApiRukoService.instance.rokuClient.launchApp(appId)
        }
        if (res.isFailure) {
            Logs.shared.tag(RokuSocket.TAG)
            LogTree.debug(res.exceptionOrNull().toString())
            return@flow
        } else {
            val response = res.getOrThrow()
            Logs.shared.tag(RokuSocket.TAG)
            LogTree.debug(response)
            when {
                // Compares the HTTP reason phrase, not the status code; any other phrase falls to
                // the else branch.
                response.message() == "OK" || response.message() == "No Content" -> {
                    // Success is reported only after a 500 ms wait.
                    delay(500)
                    emit(true)
                }
                response.message() == "Not Found" -> {
                    emit(false)
                    // False is emitted first; the install check result is only logged.
                    isInstalledApp(appId).collectLatest { _ ->
                        Logs.shared.tag(RokuSocket.TAG)
                        LogTree.debug("isLaunchedChannel notFoundInstalledCheck: $appId")
                    }
                }
                else -> {
                    isInstalledApp(appId).collectLatest { isInstalled ->
                        Logs.shared.tag(RokuSocket.TAG)
                        LogTree.debug("isLaunchedChannel installedCheck: $appId")
                    }
                }
            }
        }
    } catch (e: Exception) {
        // Any exception thrown while launching or checking ends the flow with false.
        Logs.shared.tag("_isLaunchedChannel")
        LogTree.error(Log.getStackTraceString(e))
        emit(false)
    }
}
