/*
 * Looks up the device advertising ID, passes it to every tracker in AnalyticsLogger and stores it
 * there. It then asks Firebase for the app instance ID and messaging token, whose results reach
 * the callback classes later, and flushes the logger. Each stage catches and logs its own
 * failures, so a failed lookup still leads to storing null and flushing.
 */
package analytics

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import timber.log.Timber

class AdvertisingIdFetcher(private val context: Context) {
    suspend fun fetch(): Boolean {


        val advertisingId = try {
            AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext).id
        } catch (e: Exception) {
            Timber.tag("MLAnalysis")
            Timber.e(e.localizedMessage)

            null
        }

        // Trackers only receive a non-empty ID, and each call has its own try so one throwing
        // tracker does not skip the rest.
        if (advertisingId != null && advertisingId.isNotEmpty()) {
            for (tracker in AnalyticsLogger.trackers) {
                try {
                     tracker.setAdvertisingId(advertisingId)

                } catch (e: Exception) {
                    Timber.tag("MLAnalysis")
                    Timber.e(e.localizedMessage)

                }
            }
        }


        AnalyticsLogger.advertisingId = advertisingId

        try {
            FirebaseAnalytics.getInstance(context).appInstanceId
                .addOnSuccessListener { FirebaseAppInstanceIdCallback()(it) }
                .addOnFailureListener (GenericFailureListener())
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { MessagingTokenCallback()(it) }
                .addOnFailureListener(GenericFailureListener())
        } catch (e: Throwable) {
            Timber.tag("MLAnalysis")
            Timber.e(e.localizedMessage)
        }
        AnalyticsLogger.flush()
        return true
    }
}
