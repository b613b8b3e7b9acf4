/*
 * Parses a JSON object string into a string-keyed map with a default Gson, so the remote config
 * can be read back.
 */
@file:JvmName("SharePreferenceServiceKt")

package co.garrebex.remote.universal.di.service

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun jsonToMap(jsonString: String): Map<String, Any> {
    val gson = Gson()
    val mapType = object : TypeToken<Map<String, Any>>() {}.type
    return gson.fromJson(jsonString, mapType)
}
