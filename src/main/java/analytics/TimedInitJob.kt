/*
 * Runs AdvertisingIdFetcher.fetch with a 5000 ms limit, and runInterruptible lets the timeout
 * interrupt the thread blocked in runBlocking. A timeout or any other error is printed instead of
 * rethrown, so run returns normally.
 */
package analytics

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout

class TimedInitJob(private val context: Context) {
    suspend fun run() {
        try {
          withTimeout(5000L) {
                runInterruptible(Dispatchers.IO) {
                    runBlocking { AdvertisingIdFetcher(context).fetch() }
                }
            }
        } catch (e: TimeoutCancellationException) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
