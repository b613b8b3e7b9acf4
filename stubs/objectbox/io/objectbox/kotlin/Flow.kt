// Arm-only stand-in (used by the build on aarch64 only; on x86-64 the real io.objectbox:objectbox-java
// 3.8.0 with its Linux native library is used instead, whose native part is not served for Arm):
// objectbox-kotlin's BoxStore.flow: emits the class once on collection and after every change to
// its objects.
package io.objectbox.kotlin

import io.objectbox.BoxStore
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun <T> BoxStore.flow(forClass: Class<T>): Flow<Class<T>> = callbackFlow {
    val cancel = this@flow.observe(forClass) { trySendBlocking(forClass) }
    awaitClose { cancel.run() }
}
