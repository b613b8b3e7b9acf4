/*
 * Runs TimedInitJob on the IO dispatcher and suspends until it finishes or times out.
 */
package analytics

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AnalyticsInitJob(private val context: Context) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            TimedInitJob(context).run()
        }
    }
}
