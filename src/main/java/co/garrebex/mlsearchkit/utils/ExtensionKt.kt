/*
 * Walks a JSON tree along a list of keys, one key per level, and returns the element at the end or
 * null when any step misses.
 */
package co.garrebex.mlsearchkit.utils

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

fun JsonElement.getSpecificJsonByPath(paths: List<String>): JsonElement? {
    if (paths.isEmpty()) {
        return this
    }
    // Arrays are searched by key: for path ["a","b"] on {"a":[{"x":1},{"b":2}]}, the first array
    // element is skipped and the result is 2.
    return if (this is JsonObject) {
        this[paths.first()]?.getSpecificJsonByPath(paths.subList(1, paths.size))
    } else if (this is JsonArray) {
        val json = this.firstOrNull {
            // Calling jsonObject throws when an array element is not an object.
            it.jsonObject.containsKey(paths.first())
        }
        json?.jsonObject?.get(paths.first())?.getSpecificJsonByPath(paths.subList(1, paths.size))
    } else {
        null
    }
}

/** The same walk called as a plain function, with the element first. */
@JvmName("getSpecificJsonByPathOf")
fun getSpecificJsonByPath(json: JsonElement, paths: List<String>): JsonElement? = json.getSpecificJsonByPath(paths)
