/*
 * Bundles callbacks for Firebase components, Play services tasks, gRPC calls and Adjust event
 * tracking into one object. The constructor's integer is stored in the type field, and only
 * then(result) and apply read it, so every other callback behaves the same for every type. apply
 * turns its input into bytes or a long, or returns what g() yields, depending on type.
 */
package o7

import android.content.Context
import android.database.Cursor
import com.adjust.sdk.AdjustEventFailure
import com.adjust.sdk.OnEventTrackingFailedListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.components.ComponentRegistrar
import g8.t1_2
import io.grpc.ClientCall
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import l9.q_2
import timber.log.Timber

/**
 * One callback object implements many interfaces. The methods that share a signature across them
 * pick their behaviour by type.
 */
class MultiCallback(type: Int) : n9.e, y7.f_2,
    f9.a, w5.d_2, Continuation<Any?, Any?>, c9.k_2,
    c9.l, OnSuccessListener<Any?>, SuccessContinuation<Any?, Any?>, OnFailureListener, OnEventTrackingFailedListener {
    /**
     * Hands back the registrar's component list as it is.
     */
    override fun a(registrar: ComponentRegistrar): List<*> = registrar.components

    override fun b() {
        u8.e.b as String
    }

    /**
     * Asks the package manager which package installed this app, and passes that name through
     * FirebaseCommonRegistrar.a.
     */
    override fun c(context: Context): String {
        val packageManager = context.packageManager
        val packageName = context.packageName
        val installerPackageName = packageManager.getInstallerPackageName(packageName)
        // Returns an empty string when the installer is unknown.
        return if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
    }

    override fun d(value: f9.c_2) {

    }

    /**
     * Prints the exception's stack trace to standard error.
     */
    override fun onFailure(e: java.lang.Exception) {
        za.k_2.a_4
        e.printStackTrace()
    }

    override fun onFinishedEventTrackingFailed(eventFailure: AdjustEventFailure) {
        // Timber.tag sets the tag only for the next log call on the current thread, so it must
        // come directly before Timber.e.
        Timber.tag("Adjust")
        Timber.e(eventFailure.jsonResponse?.toString())
    }

    /**
     * A result that is not a ClientCall throws ClassCastException; half-closing tells the call
     * that no more messages will be sent.
     */
    override fun onSuccess(result: Any?) {
        (result as ClientCall<*, *>).halfClose()
    }

    override fun then(task: Task<Any?>): Any {
        l9.j_2.c
        // Always returns 403, whatever the task holds.
        return 403
    }

    override fun then(result: Any?): Task<Any?> {
        // Type 25 casts the result to p9.e and every other type casts it to p9.g. A wrong type
        // throws, and a match yields a task already completed with null.
        return when (type) {
            25 -> {
                result as p9.e?
                Tasks.forResult(null)
            }
            else -> {
                result as p9.g?
                Tasks.forResult(null)
            }
        }
    }

    override fun apply(value: Any?): Any {
        return when (type) {
            12 -> {
                val payload = value as t1_2
                // Type 12 passes the payload through h8.a.a_4.r and encodes the resulting string
                // as UTF-8 bytes.
                h8.a.a_4.r(payload).toByteArray(Charset.forName("UTF-8"))
            }
            15 -> (value as v8.l).g()
            // Types 17 to 20 all read the first column as a long.
            17, 18, 19, 20 -> (value as Cursor).getLong(0)
            else -> {
                // Any type not listed above, for example 0 or 25, lands here and serializes the
                // message into a byte array.
                val message = value as m9.e
                val encoder: y.p_2 = q_2.a_4
                val byteArrayOutputStream = ByteArrayOutputStream()
                try {
                    // An IOException is swallowed here, and whatever bytes were written before it
                    // are returned.
                    encoder.J(byteArrayOutputStream, message)
                } catch (ignored: IOException) {
                }

                byteArrayOutputStream.toByteArray()
            }
        }
    }

    /**
     * JvmField exposes type to Java as a plain public field with no getter.
     */
    @JvmField
    val type: Int = type
}
