package analytics

import com.google.android.gms.tasks.OnFailureListener
import timber.log.Timber

/**
 * Logs a failed Firebase task; nothing else depends on it.
 */
class GenericFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        Timber.tag("MLAnalysis").e(e.localizedMessage)
    }
}
