package co.garrebex.remote.universal.navigation

import android.net.Uri
import androidx.navigation.NavBackStackEntry
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Object DataPassNavigation provide support for passing serializable primitive object type Int,
 * Long, String, Boolean as well as complex class that mark as Serializable to another screen when
 * navigating to that screen
 */
object DataPassNavigation {
    const val dataArg = "parametersArg"
    const val dataPop = "parametersPop"
    fun <T> fromNav(
        navBackStackEntry: NavBackStackEntry,
        serializer: KSerializer<T>
    ): T? {
        // navigateWithArg URI-encodes the JSON, so it is decoded before parsing.
        val cS = navBackStackEntry.arguments?.getString(
            dataArg
        )?.let { Uri.decode(it) }

        // Null when the argument is absent; malformed JSON throws.
        return cS?.let {
            Json.decodeFromString(serializer, it)
        }
    }
}
