/*
 * Runs one of two actions on a MultiInstanceInvalidationClient chosen by b: kind 0 stores the
 * result of the service's m0 in e and then calls b.a with f, while any other kind calls b.c with
 * f.
 */
package androidx.room

import android.os.RemoteException
import android.util.Log

class a : Runnable {
    @JvmField
    val b: Int

    @JvmField
    val c: MultiInstanceInvalidationClient

    constructor(c: MultiInstanceInvalidationClient, b: Int) {
        this.b = b
        this.c = c
    }

    override fun run() {
        val client = c
        // Kind 0 registers the callback with the service; any other kind stops observing.
        when (b) {
            0 -> {
                try {
                    val service: IMultiInstanceInvalidationService? = client.g
                    // A null service makes kind 0 do nothing at all.
                    if (service != null) {
                        client.e = service.m0(
                            client.h,
                            client.a
                        )
                        client.b.a(client.f)
                    }
                } catch (e: RemoteException) {
                    // If m0 throws, e keeps its old value and b.a is skipped.
                    Log.w("ROOM", "Cannot register multi-instance invalidation callback", e)
                }
            }

            else -> {
                client.b.c(client.f)
            }
        }
    }
}
