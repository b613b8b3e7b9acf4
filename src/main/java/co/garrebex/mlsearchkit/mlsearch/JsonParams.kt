package co.garrebex.mlsearchkit.mlsearch

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** The members of a JSON object as a mutable map (values stay JSON); null for anything else. */
internal fun parseJsonElementToHashMap(element: JsonElement?): HashMap<String, Any?>? =
    (element as? JsonObject)?.let { HashMap<String, Any?>(it) }
