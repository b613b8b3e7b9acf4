// Stands in for quickjs-android (com.quickjs, io.github.taoweiji.quickjs), which is not served:
// the runtime, context and array members MLGoogleSearch calls, running the scripts on Mozilla
// Rhino (org.mozilla:rhino) in interpreted mode.
package com.quickjs

import java.io.Closeable

/** A JavaScript runtime; closing it closes the contexts made from it. */
class QuickJS private constructor() : Closeable {
    private val contexts = mutableListOf<JSContext>()

    fun createContext(): JSContext = JSContext().also { contexts += it }

    override fun close() {
        contexts.forEach { it.close() }
        contexts.clear()
    }

    companion object {
        @JvmStatic
        fun createRuntime(): QuickJS = QuickJS()
    }
}
