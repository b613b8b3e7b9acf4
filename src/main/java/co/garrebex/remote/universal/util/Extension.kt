/*
 * Declares an inline reified extension on any non-null value, typed to return a string-keyed map.
 */
package co.garrebex.remote.universal.util

inline fun <reified T : Any> T.asMap(): Map<String, Any?> {
    throw NotImplementedError("sdgfsd")


}
