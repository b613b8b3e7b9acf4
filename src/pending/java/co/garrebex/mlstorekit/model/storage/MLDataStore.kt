package co.garrebex.mlstorekit.model.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class MLDataStore(
    private val context: Context
) {
    /**
     * The file name comes from DATASTORE_NAME, so reads and writes here share one preferences
     * file.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = DATASTORE_NAME)

    /**
     * The returned flow emits transform's result again each time the stored preferences change.
     */
    fun <T> getValue(transform: (Preferences) -> T): Flow<T> {
        return context.dataStore.data.catch { exception ->
            // Unreadable storage falls back to empty preferences; anything else is rethrown
            if (exception !is IOException) {
                throw exception
            }
            ui.a.a()
            emit(emptyPreferences())
        }.map { transform(it) }
    }

    /**
     * Returns the preferences saved by edit on success; otherwise the value of the catch branch,
     * hence the Any type.
     */
    suspend fun setValue(transform: (MutablePreferences) -> Unit): Any {
        return try {
            context.dataStore.edit { preferences ->
                transform(preferences)
            }
        } catch (ioException: IOException) {
            ui.b_2.a.f(DATASTORE_NAME)
            ui.a.b()
        } catch (exception: Exception) {
            ui.b_2.a.f(DATASTORE_NAME)
            ui.a.b()
        }
    }

    companion object {
        const val DATASTORE_NAME = "MLStoreKitStorage"
    }
}
