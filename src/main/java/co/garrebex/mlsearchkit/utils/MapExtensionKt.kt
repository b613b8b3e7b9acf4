/*
 * Turns plain Kotlin values (numbers, booleans, strings, arrays, lists and maps) into kotlinx JSON
 * elements, recursing through nested collections.
 */
package co.garrebex.mlsearchkit.utils

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun Array<*>.toJsonArray(): JsonArray {
    return JsonArray(map { it.toJsonElement() })
}

fun Any?.toJsonElement(): JsonElement {
    return when (this) {
        is Number -> JsonPrimitive(this)
        is Boolean -> JsonPrimitive(this)
        is String -> JsonPrimitive(this)
        is Array<*> -> this.toJsonArray()
        is List<*> -> this.toJsonArray()
        is Map<*, *> -> this.toJsonObject()
        is JsonElement -> this
        else -> JsonNull
    }
}

fun Map<*, *>.toJsonObject(): JsonObject {
    return JsonObject(map {
        (if (it.key is String) it.key as String else null) to it.value.toJsonElement()
    }.filter { it.first != null }.associate { it.first!! to it.second })
}

fun List<*>.toJsonArray(): JsonArray {
    return JsonArray(map { it.toJsonElement() })
}
