// Stands in for quickjs-android's JSContext (not served): a global scope on Mozilla Rhino, bound to
// the thread that made it, as Rhino contexts are.
package com.quickjs

import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import java.io.Closeable

class JSContext internal constructor() : Closeable {
    private val rhino: Context = Context.enter().apply {
        optimizationLevel = -1
        languageVersion = Context.VERSION_ES6
    }
    private val scope: Scriptable = rhino.initStandardObjects()
    private var closed = false

    fun executeVoidScript(source: String, fileName: String?) {
        rhino.evaluateString(scope, source, fileName ?: "script", 1, null)
    }

    /** Calls the global function [name] with the array's items; a JS string comes back as a String. */
    fun executeFunction(name: String, parameters: JSArray?): Any? {
        val function = ScriptableObject.getProperty(scope, name) as? Function
            ?: throw IllegalStateException("$name is not a function")
        val result = function.call(rhino, scope, scope, parameters?.items?.toTypedArray() ?: emptyArray())
        return when (result) {
            is CharSequence -> result.toString()
            is Undefined -> null
            else -> Context.jsToJava(result, Any::class.java)
        }
    }

    override fun close() {
        if (!closed) {
            closed = true
            Context.exit()
        }
    }
}
