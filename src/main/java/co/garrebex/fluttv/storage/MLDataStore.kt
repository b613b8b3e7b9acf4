/*
 * Keeps key-value settings in an on-disk Preferences DataStore and exposes it through two generic
 * accessors. Reads come back as a Flow that re-applies the caller's transform to each stored
 * snapshot. Writes run the caller's transform inside a single atomic edit, logging and swallowing
 * failures apart from coroutine cancellation.
 */
package co.garrebex.fluttv.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import timber.log.Timber
import java.io.IOException

class MLDataStore(private val context: Context) {

    companion object {
        const val DATASTORE_NAME = "MLConnectSDKStorage"
    }

    /**
     * The delegate creates the DataStore lazily on first access, backed by a file named after
     * DATASTORE_NAME.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = DATASTORE_NAME)

    fun <T> getValue(transform: (Preferences) -> T): Flow<T> {
        return context.dataStore.data.catch { exception ->
            // A failed read falls back to empty preferences; other errors propagate.
            if (exception is IOException) {
                Timber.d("Error reading preferences")
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }.map { preferences ->
            transform(preferences)
        }
    }

    /**
     * Returns the updated Preferences from edit on success, or Unit after a logged failure, hence
     * the Any result type.
     */
    suspend fun setValue(transform: (MutablePreferences) -> Unit): Any {
        return try {
            context.dataStore.edit { storage ->
                transform(storage)
            }
        }
        catch (ex: IOException) {
            Timber.tag(DATASTORE_NAME)
            Timber.e("Failed to update value")
            Unit
        }
        catch (ex: Exception) {
            // Cancellation is rethrown so a cancelled caller stops instead of being reported as a
            // failed write.
            if (ex is CancellationException) throw ex
            Timber.tag(DATASTORE_NAME)
            Timber.e("Failed to update value")
            Unit
        }
    }
}
