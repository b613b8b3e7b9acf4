/*
 * Navigation argument type that keeps a value in a Bundle as a JSON string, using the given
 * kotlinx serializer both ways.
 */
package co.garrebex.remote.universal.navigation

import android.os.Bundle
import androidx.navigation.NavType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Passing true marks the type as nullable.
 */
class DataNavType<T>(private val serializer: KSerializer<T>) : NavType<T>(true) {

    override fun get(bundle: Bundle, key: String): T? {
        // A missing key yields null without decoding.
        return bundle.getString(key)?.let {
            parseValue(it)
        }
    }

    override fun parseValue(value: String): T {
        return Json.decodeFromString(serializer, value)
    }

    override fun put(bundle: Bundle, key: String, value: T) {
        bundle.putString(key, Json.encodeToString(serializer, value))
    }
}
