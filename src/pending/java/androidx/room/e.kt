/*
 * Wraps a deferred call of one of many unrelated kinds in three untyped slots, c_4, d and f, plus
 * the selector b. The three constructors differ only in where the String parameter sits, and all
 * of them store the same four fields, so the choice of constructor has no effect on run. When run
 * executes, the branch for b casts the slots back to the types it needs and forwards them. A slot
 * of the wrong type therefore throws only at run time, not when the task is built.
 */
package androidx.room

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup

import co.garrebex.fluttv.service.firetv.debound.Debouncer
import co.garrebex.fluttv.service.firetvNewAPI.MLBufferRecordHandler
import co.garrebex.fluttv.service.firetvNewAPI.MLMicrophoneRecord

import com.applovin.sdk.AppLovinPostbackListener
import com.connectsdk.service.webos.lgcast.common.connection.ConnectionManager
import com.connectsdk.service.webos.lgcast.common.connection.ConnectionManagerError
import com.connectsdk.service.webos.lgcast.common.utils.LocalEventBus
import com.connectsdk.service.webos.lgcast.remotecamera.service.CameraService
import com.connectsdk.service.webos.lgcast.screenmirroring.service.MirroringService
import com.facebook.login.d0_2
import com.facebook.login.s_2
import com.facebook.z_2
import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.Ac
import com.inmobi.media.C9
import com.inmobi.media.D7
import com.inmobi.media.Kb
import com.inmobi.media.N1
import com.inmobi.media.Nb
import com.inmobi.media.S5
import com.inmobi.media.S9
import com.inmobi.media.T1
import com.inmobi.media.eb_2
import com.inmobi.media.i5_2
import com.inmobi.media.jb
import com.inmobi.media.w0_2
import com.inmobi.media.x7_2
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import com.ironsource.a5_2
import com.ironsource.an
import com.ironsource.cl
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.n4_2

import tasks.ExplorerRoute

import callbacks.Action
import callbacks.BooleanCallback

import java.util.concurrent.Callable
import java.util.concurrent.Executor

import org.json.JSONObject

import core.AsyncListener
import core.Query

import errors.EventError

import intents.IntentProcessor

import config.ConfigValues

import holder.TargetHolder

import app.sync.target.TargetStore
import app.sync.target.TargetData
import app.sync.target.QueryPurpose

// Runs one of several deferred calls, selected by [b], on the three captured values.
class e : Runnable {
    /**
     * Selector read on each run; 0 to 28 each have a branch, and any other value, negative ones
     * included, goes to the final else.
     */
    @JvmField
    val b: Int

    /**
     * The three Any? slots carry no type of their own; the cast in whichever branch b picks gives
     * them their meaning, and the roles of c_4, d and f change from branch to branch.
     */
    @JvmField
    val c_4: Any?

    @JvmField
    val d: Any?

    @JvmField
    val f: Any?

    constructor(
        c_4: Any?,
        d: Any?,
        f: Any?,
        b: Int
    ) {
        this.b = b
        this.c_4 = c_4
        this.d = d
        this.f = f
    }

    /**
     * Same fields as the first constructor, but the String? comes third and is bound to d.
     */
    constructor(
        c_4: Any?,
        f: Any?,
        d: String?,
        b: Int
    ) {
        this.b = b
        this.c_4 = c_4
        this.f = f
        this.d = d
    }

    /**
     * Here the String? comes first and is again bound to d; c_4 and f keep their roles.
     */
    constructor(
        d: String?,
        c_4: Any?,
        f: Any?,
        b: Int
    ) {
        this.b = b
        this.d = d
        this.c_4 = c_4
        this.f = f
    }

    /**
     * Nothing is returned; outcomes leave through the called methods or through the
     * TaskCompletionSource in branches 12 and 15.
     */
    override fun run() {
        when (b) {

            // The String and List casts still run even though only database.d.a() is then called,
            // so a non-String d or a non-List f throws before that call.
            0 -> {
                val database = c_4 as QueryInterceptorDatabase
                val sql = d as String
                val bindArgs = f as List<*>
                database.d.a()
            }

            // f is forwarded without a cast, so any value, null included, reaches runPending.
            1 -> {
                Debouncer.runPending(
                    c_4 as Debouncer?,
                    d as Runnable?,
                    f
                )
            }

            2 -> {
                MLMicrophoneRecord.runRecordingLoop(
                    c_4 as MLMicrophoneRecord?,
                    d as ByteArray?,
                    f as MLBufferRecordHandler?
                )
            }

            3 -> {
                com.applovin.impl.adview.a.m(
                    c_4 as com.applovin.impl.adview.a?,
                    d as String?,
                    f as String?
                )
            }

            4 -> {
                com.applovin.impl.sdk.network.b_2.e(
                    c_4 as com.applovin.impl.sdk.network.b_2?,
                    d as com.applovin.impl.sdk.network.d_2?,
                    f as AppLovinPostbackListener?
                )
            }

            // Here f comes before d in the call, the reverse of the order in branch 6 below.
            5 -> {
                ConnectionManager.s(
                    c_4 as ConnectionManager?,
                    f as ConnectionManagerError?,
                    d as String?
                )
            }

            6 -> {
                ConnectionManager.g(
                    c_4 as ConnectionManager?,
                    d as JSONObject?,
                    f as JSONObject?
                )
            }

            // The argument order is string, listener, intent, so d leads and c_4 comes second.
            7 -> {
                val schemaName = d as String?
                val target = c_4 as LocalEventBus.EventListener?
                val pureEvent = f as Intent?
                LocalEventBus.a(schemaName, target, pureEvent)
            }

            8 -> {
                CameraService.b(
                    c_4 as CameraService?,
                    d as String?,
                    f as Intent?
                )
            }

            9 -> {
                MirroringService.a(
                    c_4 as MirroringService?,
                    d as String?,
                    f as Intent?
                )
            }

            // j runs before the success call to o, so a p_2 thrown by j skips that call, and o
            // instead receives a null bundle together with the exception.
            10 -> {
                val target = c_4 as com.facebook.login.b_2
                val request = d as s_2
                val values = f as Bundle
                try {
                    target.j(values, request)
                    target.o(request, values, null)
                } catch (ex: com.facebook.p_2) {
                    target.o(request, null, ex)
                }
            }

            // A z_2 is unpacked through its c, whose f, c() and c text go to o; a plain p_2 passes
            // only its message, with nulls in the other positions.
            11 -> {
                val target = c_4 as d0_2
                val request = d as s_2
                val extras = f as Bundle
                try {
                    target.j(extras, request)
                    target.p(extras, request)
                } catch (ex: z_2) {
                    val resp = ex.c
                    target.o(
                        request,
                        resp.f,
                        resp.c(), resp.c.toString()
                    )
                } catch (ex: com.facebook.p_2) {
                    target.o(
                        request, null,
                        ex.message,
                        null
                    )
                }
            }

            // call() must yield a Task, whose continuation runs on executor with tcs wrapped in
            // ExplorerRoute(1, tcs). Any Exception from call(), including a failed cast of a null
            // or non-Task result, goes into tcs instead of escaping run.
            12 -> {
                val target = c_4 as Callable<*>
                val executor = d as Executor
                val tcs = f as TaskCompletionSource<Any?>
                try {
                    (target.call() as Task<Any?>).continueWith(executor, ExplorerRoute(1, tcs))
                } catch (ex: Exception) {
                    tcs.setException(ex)
                }
            }

            // muted is checked when run executes, not when the task was queued, so a listener that
            // is muted in between receives nothing.
            13 -> {
                val target = c_4 as AsyncListener
                val value = d
                val error = f as EventError?
                if (!target.muted) {
                    target.delegate.onEvent(value, error)
                }
            }

            14 -> {
                val target = c_4 as TargetStore
                val holder = d as TargetHolder
                val query = f as Query
                // Target ids advance in steps of two.
                val generator = target.idGenerator
                // Example: with nextId at 7, this target takes 7 and the generator is left at 9.
                val targetId = generator.nextId
                generator.nextId = targetId + 2
                holder.targetId = targetId
                // The new data records the current persistence sequence number and the LISTEN
                // purpose, and it is set on the holder before it is added to the target cache.
                val targetData = TargetData(
                    query,
                    targetId,
                    target.persistence.sequence().current(),
                    QueryPurpose.LISTEN
                )
                holder.targetData = targetData
                target.targetCache.addTargetData(targetData)
            }

            // The finally block sets the result to null even when handleIntent throws; that
            // exception still propagates out of run afterwards.
            15 -> {
                val target = c_4 as IntentProcessor
                val intent = d as Intent?
                val taskCompletionSource = f as TaskCompletionSource<Any?>
                try {
                    target.handleIntent(intent)
                } finally {
                    taskCompletionSource.setResult(null)
                }
            }

            // Both values may be null, and they reach the consumer unchanged.
            16 -> {
                val target = c_4 as BiConsumer<String?, ConfigValues?>
                val str = d as String?
                val callbacks = f as ConfigValues?
                target.accept(str, callbacks)
            }

            // In this branch, and in 19 and 21, the class that declares the called method is the
            // type of d, not c_4, so slot roles cannot be assumed from other branches.
            17 -> {
                Ac.a(
                    c_4 as AdConfig.WebAssetCacheConfig?,
                    d as Ac?,
                    f as Context?
                )
            }

            18 -> {
                C9.a(
                    c_4 as C9?,
                    d as S5?,
                    f as JSONObject?
                )
            }

            19 -> {
                Kb.a(
                    c_4 as w0_2?,
                    d as Kb?,
                    f as InMobiAdRequestStatus?
                )
            }

            // Branch 20 passes c_4 to Nb.b as the unified-id interface, and none of the slots
            // holds an Nb.
            20 -> {
                Nb.b(
                    c_4 as InMobiUnifiedIdInterface?,
                    d as JSONObject?,
                    f as Error?
                )
            }

            21 -> {
                T1.a(
                    c_4 as N1?,
                    d as T1?,
                    f as Handler?
                )
            }

            // The map cast is star-projected, so its key and value types are not checked here; the
            // key from d goes first.
            22 -> {
                val key = d as String?
                val adUnitToConfig = c_4 as Map<*, *>?
                val remainingCallback = f as jb?
                eb_2.c(key, adUnitToConfig, remainingCallback)
            }

            23 -> {
                i5_2.a(
                    c_4 as i5_2?,
                    d as S9?,
                    f as Context?
                )
            }

            24 -> {
                w0_2.a(
                    c_4 as w0_2?,
                    d as Action?,
                    f as BooleanCallback?
                )
            }

            25 -> {
                x7_2.a(
                    c_4 as x7_2?,
                    d as D7?,
                    f as ViewGroup?
                )
            }

            26 -> {
                a5_2.b(
                    c_4 as a5_2?,
                    d as ImpressionDataListener?,
                    f as ImpressionData?
                )
            }

            27 -> {
                an.P(
                    c_4 as an?,
                    d as AdapterNativeAdData?,
                    f as AdapterNativeAdViewBinder?
                )
            }

            // As in branch 5, f comes before d, so the Activity precedes the String.
            28 -> {
                cl.u(
                    c_4 as cl?,
                    f as Activity?,
                    d as String?
                )
            }

            else -> {
                // Every b not matched above lands here; the slots are cast for n4_2.c.b, so a
                // wrong type shows up as an exception at this point.
                n4_2.c.b(
                    c_4 as n4_2?,
                    d as String?,
                    f as n4_2.d_2?
                )
            }
        }
    }
}
