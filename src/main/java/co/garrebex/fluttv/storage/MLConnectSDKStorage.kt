/*
 * Keeps connection tokens for Vizio, Samsung and Sony TVs, plus a pairing request number, in an
 * MLDataStore. Each value has a Flow getter and a suspend setter. The shared instance must have
 * setup called with a Context before any getter or setter, because each one dereferences store
 * with !!.
 */
package co.garrebex.fluttv.storage

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow

class MLConnectSDKStorage {

    private var store: MLDataStore? = null

    fun setup(context: Context) {
        store = MLDataStore(context)
    }

    /**
     * A missing key maps to an empty string, so the Flow yields "" until a token is saved; the
     * Samsung and Sony getters work the same way.
     */
    fun getVizioToken(): Flow<String> = store!!.getValue {
        it[KEY_VIZIO_CONNECT_TOKEN] ?: ""
    }

    suspend fun setVizioToken(token: String) {
        store!!.setValue {
            it[KEY_VIZIO_CONNECT_TOKEN] = token
        }
    }

    fun getSamsungToken(): Flow<String> = store!!.getValue {
        it[KEY_SAMSUNG_CONNECT_TOKEN] ?: ""
    }

    suspend fun setSamsungToken(token: String) {
        store!!.setValue {
            it[KEY_SAMSUNG_CONNECT_TOKEN] = token
        }
    }

    fun getSonyToken(): Flow<String> = store!!.getValue {
        it[KEY_SONY_CONNECT_TOKEN] ?: ""
    }

    suspend fun setSonyToken(token: String) {
        store!!.setValue {
            it[KEY_SONY_CONNECT_TOKEN] = token
        }
    }

    /**
     * The number is kept under a string key: saving 1234 writes "1234" and reads back 1234, and a
     * missing key reads as 0.
     */
    fun getPairingReqToken(): Flow<Int> = store!!.getValue {
        (it[KEY_PAIRING_REQ_TOKEN]?: "0").toInt()
    }

    suspend fun setPairingReqToken(token: Int) {
        store!!.setValue {
            it[KEY_PAIRING_REQ_TOKEN] = "$token"
        }
    }

    companion object {
        val instance = MLConnectSDKStorage()

        private val KEY_SAMSUNG_CONNECT_TOKEN =
            stringPreferencesKey("SamsungConnectToken")
        private val KEY_VIZIO_CONNECT_TOKEN =
            stringPreferencesKey("vizioConnectToken")
        private val KEY_SONY_CONNECT_TOKEN =
            stringPreferencesKey("sonyConnectToken")
        private val KEY_PAIRING_REQ_TOKEN =
            stringPreferencesKey("pairingReqToken")
    }
}
