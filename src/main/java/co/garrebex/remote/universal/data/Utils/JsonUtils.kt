/*
 * Converts between JSON text, Kotlin objects and string-keyed maps. kotlinx.serialization encodes
 * and decodes typed values, and Gson reads JSON into untyped maps. Map conversion goes from value
 * to JSON string to Gson map, so parseJsonObjectToMap relies on parseJsonToMap.
 */
package co.garrebex.remote.universal.data.Utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.lang.reflect.Type

@OptIn(ExperimentalSerializationApi::class)
object JsonUtils {
    /**
     * Decoder for parseJsonToObject. Unknown keys are skipped instead of failing, and with
     * explicitNulls off, null properties are left out on encode and absent nullable keys decode as
     * null.
     */
    val jsonBuilder = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /**
     * Because the adapter is registered for the Any hierarchy, AnyTypeAdapter handles every type
     * this instance reads or writes.
     */
    val gson: Gson = GsonBuilder()
        .registerTypeHierarchyAdapter(Any::class.java, AnyTypeAdapter())
        .create()

    // Serializes the value with kotlinx.serialization and reads it back as a map
    inline fun <reified T> parseJsonObjectToMap(value: T): Map<String, Any> {
        // Encoding uses the default Json, not jsonBuilder, so those settings don't apply here.
        val jsonString = Json.encodeToString(value)
        return parseJsonToMap(jsonString)
    }

    internal class AnyTypeAdapter : JsonDeserializer<Any?>, JsonSerializer<Any?> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): Any {
            // Booleans stay Boolean, numbers keep their parsed Number and other primitives become
            // String. JSON objects and JSON null fall through to the throw.
            return if (json != null && json.isJsonPrimitive) {
                val primitive = json.asJsonPrimitive
                when {
                    primitive.isBoolean -> primitive.asBoolean
                    primitive.isNumber -> primitive.asNumber
                    else -> primitive.asString
                }
            } else if (json != null && json.isJsonArray) {
                // Each element goes through the same rules, so [1, true, "a"] becomes a list,
                // while a nested object throws.
                json.asJsonArray.map { deserialize(it, it::class.java, context) }
            } else {
                throw IllegalArgumentException("Unsupported type")
            }
        }

        override fun serialize(
            src: Any?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            // Null is written as JsonNull; other values use a plain Gson without this adapter.
            return if (src == null) JsonNull.INSTANCE else Gson().toJsonTree(src)
        }
    }

    // Function to parse JSON string to a map
    fun parseJsonToMap(jsonString: String): Map<String, Any> {
        val gson = Gson()
        // Values typed Any are read with Gson's default rules, so every JSON number arrives as a
        // Double, e.g. {"days":7} gives 7.0.
        val mapType = object : TypeToken<Map<String, Any>>() {}.type
        return gson.fromJson(jsonString, mapType)
    }

    // Function to parse JSON string to an object of type N
    inline fun <reified N : Any> parseJsonToObject(jsonString: String): N {
        return jsonBuilder.decodeFromString(jsonString)
    }
}
