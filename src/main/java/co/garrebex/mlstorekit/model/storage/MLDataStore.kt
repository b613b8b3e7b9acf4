/*
 * Wraps a Preferences DataStore stored under DATASTORE_NAME for the given Context, exposing reads
 * as a mapped Flow and writes as a suspending edit. Reads that fail with I/O errors yield empty
 * preferences, while failed writes are logged instead of thrown, except cancellation.
 */
package co.garrebex.mlstorekit.model.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import timber.log.Timber

class MLDataStore(
    private val context: Context
) {
    /**
     * The delegate lazily creates the DataStore backed by the file named DATASTORE_NAME.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = DATASTORE_NAME)

    /**
     * The transform runs on every emitted snapshot, so collectors see each later setValue change.
     */
    fun <T> getValue(transform: (Preferences) -> T): Flow<T> {
        return context.dataStore.data.catch { exception ->
            // Unreadable storage falls back to empty preferences; anything else is rethrown
            if (exception !is IOException) {
                throw exception
            }
            Timber.e(exception)
            emit(emptyPreferences())
        }.map { transform(it) }
    }

    /**
     * Returns the preferences saved by edit on success; otherwise the value of the catch branch,
     * hence the Any type. Cancellation is rethrown.
     */
    suspend fun setValue(transform: (MutablePreferences) -> Unit): Any {
        return try {
            context.dataStore.edit { preferences ->
                transform(preferences)
            }
        } catch (ioException: IOException) {
            // Timber.tag applies only to the next log call, so it must stay directly before
            // Timber.e.
            Timber.tag(DATASTORE_NAME)
            Timber.e(ioException)
        } catch (exception: Exception) {
            // Rethrowing keeps coroutine cancellation from being swallowed as a logged error.
            if (exception is CancellationException) {
                throw exception
            }
            Timber.tag(DATASTORE_NAME)
            Timber.e(exception)
        }
    }

    companion object {
        const val DATASTORE_NAME = "MLStoreKitStorage"
    }
}
