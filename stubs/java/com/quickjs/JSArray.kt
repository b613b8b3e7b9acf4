// Stands in for quickjs-android's JSArray (not served): the arguments handed to a function call.
package com.quickjs

class JSArray(@Suppress("UNUSED_PARAMETER") context: JSContext) {
    internal val items = mutableListOf<Any?>()

    fun push(value: String): JSArray {
        items += value
        return this
    }
}
