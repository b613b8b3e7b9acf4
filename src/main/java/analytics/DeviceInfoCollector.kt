/*
 * Prepares analytics at startup: it applies the debug flag to Crashlytics collection, refills
 * AnalyticsLogger.deviceInfo with device and app version fields, and initializes AnalyticsLogger
 * with the given settings. It then launches the advertising-ID init work on the IO dispatcher.
 * These steps run in that order inside collect, and the launched Job is returned so the caller can
 * wait for or cancel it.
 */
package analytics

import android.content.Context
import android.os.Build
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import adjust.ActivityTracker
import adjust.AdjustConfig

class DeviceInfoCollector(
    private val debug: Boolean,
    private val context: Context,
    private val token: String,
    private val config: AdjustConfig,
    private val enabled: Boolean,
    private val events: List<AnalyticsProvider>,
    private val callback: (ActivityTracker) -> Unit
) {

    suspend fun collect(scope: CoroutineScope): Job {

        try {

                // A null component is turned into an exception so the catch below logs it like any
                // other Crashlytics failure.
                val crashlytics = FirebaseApp.getInstance().get(FirebaseCrashlytics::class.java)
                    ?: throw NullPointerException("FirebaseCrashlytics component is not present.")

                crashlytics.setCrashlyticsCollectionEnabled(
                    debug
                )
        } catch (e: Exception) {

            Timber.tag("MLAnalysis")
            Timber.e(e.localizedMessage)


        }

        val deviceInfo = AnalyticsLogger.deviceInfo
        deviceInfo.clear()

        // Entries go into a local map first; if getPackageInfo throws, the four Build fields
        // already added are still copied below, and the app version keys are absent.
        val infoMap = mutableMapOf<String, String>()
        try {

            infoMap["manufacturer"] = Build.MANUFACTURER
            infoMap["model"] = Build.MODEL
            infoMap["osVersion"] = Build.VERSION.SDK_INT.toString()
            infoMap["osVersionRelease"] = Build.VERSION.RELEASE

            val packageInfo = context.packageManager.getPackageInfo(context.applicationContext.packageName, 0)
            infoMap["appVersionName"] = packageInfo.versionName ?: ""
            // longVersionCode exists from API 28 (P); older devices fall back to the int
            // versionCode.
            infoMap["appVersionCode"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toString()
            } else {
                packageInfo.versionCode.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        deviceInfo.putAll(infoMap)



        AnalyticsLogger.initialize(
            context = context,
            appToken = token,
            config = config,
            enabled = enabled,
            events = events,
            callback = callback
        )

        return scope.launch(Dispatchers.IO) {
            val job = AnalyticsInitJob(context)
            job.run()
        }
    }
}
