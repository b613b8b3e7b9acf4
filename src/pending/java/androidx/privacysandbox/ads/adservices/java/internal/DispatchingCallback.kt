/*
 * Routes many unrelated callback interfaces through one class: each instance carries an integer
 * type and two captured values, and every interface method casts first and second to whatever its
 * branch expects. Methods with several behaviours switch on type and send any unlisted value to
 * their else branch, so pairing a type with the wrong payload fails with a ClassCastException only
 * when the callback fires. The three fields are read-only vals set by the constructor, so the
 * captured objects themselves hold all mutable state each branch touches.
 */
package androidx.privacysandbox.ads.adservices.java.internal

import android.content.Context
import android.content.Intent

import androidx.concurrent.futures.CallbackToFutureAdapter

import c9.k_2
import c9.m

import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.chromecast.ChromeCastRepository
import co.garrebex.fluttv.service.firetv.FireTVRepository
import co.garrebex.fluttv.service.lg.LGRepository
import co.garrebex.fluttv.service.samsung.SamsungRepository
import co.garrebex.fluttv.service.sony.SonyManager
import co.garrebex.fluttv.service.vizio.VizioManager
import co.garrebex.mladkit.loader.InterstitialAdLoader
import co.garrebex.mladkit.loader.OpenAdLoader
import co.garrebex.mladkit.loader.RewardedAdLoader
import co.garrebex.mladkit_core.utils.UserMessageManager

import com.applovin.impl.iv
import com.connectsdk.service.webos.lgcast.common.utils.ProgressUtil
import com.connectsdk.service.webos.lgcast.common.utils.TimerUtil
import com.facebook.internal.v_2
import com.facebook.u0_2
import com.facebook.x_2
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.common.util.PlatformVersion
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.protobuf.c0_2

import e6.g

import f9.c_2

import g6.b_2

import io.grpc.CallOptions
import io.grpc.ManagedChannel
import io.grpc.MethodDescriptor

import j3.h_2

import java.io.File
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Deferred

import ne.i0_2

import o9.e

import v8.w_2

import app.sync.target.i_2
import app.sync.target.n_2
import app.sync.target.o_2

import xc.d_2
import xc.l

import z8.j_2

/**
 * Shared callback whose behaviour is selected by [type]; [first] and [second] hold the captured values.
 */
class DispatchingCallback(
    @JvmField val type: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : CallbackToFutureAdapter.Resolver<Any?>, d_2, l, OnPaidEventListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener, TimerUtil.TimerListener,
    h_2, b_2<Any?>, f9.a, m<Any?, Any?>,
    k_2<Any?>, Continuation<Any?, Any?> {

    /**
     * Expects first to be a k3.d_2 and second a k3.b_2; both fields are stored before h runs, so
     * that runnable sees the callback and file already in place, and a null h just leaves them
     * stored.
     */
    override fun a(file: File) {
        val slave = first as k3.d_2
        val callback = second as k3.b_2
        slave.g = callback
        slave.f = file
        val onReady = slave.h
        if (onReady != null) {
            onReady.run()
        }
    }

    /**
     * Returns true when the filter's d accepts the document or the document's b value is in the
     * captured set; d is asked first, so the set is only consulted when d returns false.
     */
    override fun apply(o: Any?): Any {
        val filter = first as w_2
        val keys = second as Set<*>
        val document = o as y8.m
        return filter.d(document) || keys.contains(document.b)
    }

    /**
     * Hooks the completer to the Deferred's completion, so the future settles whenever the
     * coroutine finishes; the returned second value is only the tag the adapter uses when
     * describing the future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val deferred = first as Deferred<*>
        deferred.invokeOnCompletion(`CoroutineAdapterKt$asListenableFuture$1$1`(completer, deferred))
        return second
    }

    /**
     * Type 4 treats second as a Device, while every other type treats it as a String key, so the
     * type must match what was captured.
     */
    override fun b(emitter: gd.a) {
        val repository = first as SamsungRepository
        when (type) {
            4 -> {
                SamsungRepository.subscribeForDevice(repository, second as Device, emitter)
            }
            else -> {
                SamsungRepository.subscribeForKey(repository, second as String, emitter)
            }
        }
    }

    @Throws(InterruptedException::class)
    override fun c(emitter: fd.b_2) {
        // Types 1, 2, 3 and 6 pick their repository or manager and every other type falls to the
        // Vizio branch; note that type 3 reverses the argument order, with the String in first and
        // the repository in second.
        when (type) {
            1 -> {
                ChromeCastRepository.subscribeForKey(first as ChromeCastRepository, second as String, emitter)
            }
            2 -> {
                FireTVRepository.subscribeForKey(first as FireTVRepository, second as String, emitter)
            }
            3 -> {
                LGRepository.invokeOpenChannel(first as String, second as LGRepository, emitter)
            }
            6 -> {
                SonyManager.runOpenChannel(first as SonyManager, second as String, emitter)
            }
            else -> {
                VizioManager.openChannelEmitter(first as VizioManager, second as String, emitter)
            }
        }
    }

    /**
     * Fans one value out to two listeners, always first then second; an exception from the first
     * stops the second from being called.
     */
    override fun d(info: c_2) {
        (first as f9.a).d(info)
        (second as f9.a).d(info)
    }

    /**
     * Runs the one-time background task for the app id in [second] when both settings checks allow it.
     */
    fun startSdkInit() {
        // A null holder makes the first check false, so nothing is scheduled for it.
        val settingsHolder = first as v_2?
        val str = second as String
        // Each guarded block reports its own Throwable through t3.a.a and does not rethrow, so a
        // failure in one check leaves the outer work running.
        if (!t3.a.b(e3.d_2::class.java)) {
            try {
                var onDeviceProcessingEnabled = false
                val autoLogAppEventsEnabled = settingsHolder != null && settingsHolder.h
                if (!t3.a.b(u0_2::class.java)) {
                    try {
                        u0_2.a_4.e()
                        onDeviceProcessingEnabled = u0_2.g.a()
                    } catch (th: Throwable) {
                        t3.a.a(th, u0_2::class.java)
                    }
                }
                if (autoLogAppEventsEnabled && onDeviceProcessingEnabled) {
                    val logger = e3.d_2.a_4
                    if (!t3.a.b(logger)) {
                        try {
                            // The static flag is set before the task is handed to the executor, so
                            // later calls skip it even while the first run is still pending; it is
                            // never reset here.
                            if (!e3.d_2.h) {
                                e3.d_2.h = true
                                // The app id string is passed along with the constant 1 to the
                                // task built on the x_2.c() executor.
                                x_2.c().execute(com.connectsdk.service.webos.lgcast.common.utils.b_2(str, 1))
                            }
                        } catch (th2: Throwable) {
                            t3.a.a(th2, logger)
                        }
                    }
                }
            } catch (th3: Throwable) {
                t3.a.a(th3, e3.d_2::class.java)
            }
        }
    }

    override fun execute(): Any? {
        when (type) {
            // Type 16 deletes the rows whose _id appears in second; when the iterable is empty the
            // database is not touched at all.
            16 -> {
                val uploader = first as g
                val eventIds = second as Iterable<Long>
                val store = uploader.c as f6.k_2
                if (eventIds.iterator().hasNext()) {
                    // The id list is joined into the SQL text by f6.k_2.g rather than bound as
                    // arguments.
                    val statement = "DELETE FROM events WHERE _id in " + f6.k_2.g(eventIds)
                    store.a().compileStatement(statement).execute()
                }
                return null
            }
            else -> {
                // Every other type records each map entry through the store in uploader.i, with
                // the value narrowed from Int to Long and tagged INVALID_PAYLOD; a non-Int value
                // or non-String key throws mid-loop, leaving earlier entries already recorded.
                val uploader = first as g
                val events = second as Map<*, *>
                for (entry in events.entries) {
                    val payload = (entry.value as Int).toLong()
                    val reason = c6.c_2.INVALID_PAYLOD
                    val key = entry.key as String
                    val store = uploader.i as f6.k_2
                    store.c(iv(key, payload, reason))
                }
                return null
            }
        }
    }

    override fun get(): Any? {
        when (type) {
            // Type 19 runs one collection pass and always returns a new x8.m; it returns early in
            // two cases, when the setting equals -1 and when the cache size is below that same
            // params.a value.
            19 -> {
                val localStore = first as i_2
                val garbageCollector = second as o_2
                val activeTargets = localStore.j
                val params = garbageCollector.b
                val thresholdSetting = params.a
                var upperBound = -1L
                val result: x8.m
                if (thresholdSetting == -1L) {
                    i0_2.s(1, "LruGarbageCollector", "Garbage collection skipped; disabled")
                    result = x8.m()
                } else {
                    val delegate = garbageCollector.a
                    val cacheSize = delegate.g()
                    val minCacheSize = params.a
                    // Example: with params.a at 100 and a cache size of 80 the pass is skipped and
                    // only logged.
                    if (cacheSize < minCacheSize) {
                        i0_2.s(
                            1, "LruGarbageCollector",
                            androidx.compose.runtime.a.s(
                                "Garbage collection skipped; Cache size ", cacheSize,
                                " is lower than threshold "
                            ).append(minCacheSize).toString()
                        )
                        result = x8.m()
                    } else {
                        val startTime = System.currentTimeMillis()
                        // Collects a tenth of delegate.d(), truncated: 25000 gives 2500, which the
                        // next check caps to 1000, while 5 gives 0.5, truncated to 0.
                        var sequenceNumbersToCollect = (10 / 100.0f * delegate.d()).toInt()
                        if (sequenceNumbersToCollect > 1000) {
                            i0_2.s(
                                1, "LruGarbageCollector",
                                unnamed.a.i(
                                    "Capping sequence numbers to collect down to the maximum of 1000 from ",
                                    sequenceNumbersToCollect
                                )
                            )
                            sequenceNumbersToCollect = 1000
                        }
                        val countedTime = System.currentTimeMillis()
                        // With a count of zero the buffer step is skipped and upperBound stays -1
                        // when it is passed to the two removal calls below.
                        if (sequenceNumbersToCollect != 0) {
                            val buffer = n_2(sequenceNumbersToCollect)
                            // The same buffer is fed through two x8.l wrappers, flags 0 then 1,
                            // and the head of buffer.a afterwards becomes the upper bound used for
                            // both removals.
                            delegate.f(x8.l(buffer, 0))
                            delegate.a(x8.l(buffer, 1))
                            upperBound = buffer.a.peek() as Long
                        }
                        val removedArgs = arrayOfNulls<Any>(2)
                        val determinedArgs = arrayOfNulls<Any>(2)
                        val foundTime = System.currentTimeMillis()
                        // Targets are removed before documents, and the timestamps taken between
                        // calls give the per-step durations in the log.
                        val removedTargets = delegate.c(upperBound, activeTargets)
                        val targetsRemovedTime = System.currentTimeMillis()
                        val removedDocuments = delegate.b(upperBound)
                        val documentsRemovedTime = System.currentTimeMillis()
                        // The log text is built in stages: counting time, then the chosen count
                        // and search time, then removed targets, removed documents and total
                        // duration, all formatted with Locale.ROOT.
                        val builder = androidx.compose.animation.a.x(
                            unnamed.a.p(
                                StringBuilder("LRU Garbage Collection:\n\tCounted targets in "),
                                countedTime - startTime, "ms\n"
                            )
                        )
                        val locale = Locale.ROOT
                        determinedArgs[0] = sequenceNumbersToCollect
                        determinedArgs[1] = foundTime - countedTime
                        val builder1 = androidx.compose.animation.a.x(
                            builder.append(
                                String.format(
                                    locale,
                                    "\tDetermined least recently used %d sequence numbers in %dms\n", *determinedArgs
                                )
                            ).toString()
                        )
                        removedArgs[0] = removedTargets
                        removedArgs[1] = targetsRemovedTime - foundTime
                        i0_2.s(
                            1, "LruGarbageCollector",
                            androidx.compose.animation.a.x(
                                androidx.compose.animation.a.x(
                                    builder1.append(
                                        String.format(locale, "\tRemoved %d targets in %dms\n", *removedArgs)
                                    ).toString()
                                )
                                    .append(
                                        String.format(
                                            locale, "\tRemoved %d documents in %dms\n",
                                            removedDocuments, documentsRemovedTime - targetsRemovedTime
                                        )
                                    )
                                    .toString()
                            )
                                .append(
                                    String.format(
                                        locale, "Total Duration: %dms",
                                        documentsRemovedTime - startTime
                                    )
                                ).toString()
                        )
                        result = x8.m()
                    }
                }
                return result
            }
            else -> {
                // The other type applies an acknowledged write; batch and mutationBatch are the
                // same batchResult.b object cast twice.
                val localStore = first as i_2
                val batchResult = second as o0.i_2
                val batch = batchResult.b as z8.i_2
                localStore.c.g(batch, batchResult.e_3 as c0_2)
                val mutationBatch = batchResult.b as z8.i_2
                for (key in mutationBatch.a()) {
                    val remoteDocuments = localStore.e_3
                    val document = remoteDocuments.b(key)
                    // Every key in the batch must have an acknowledged version; a missing one
                    // fails the assertion instead of being skipped.
                    val ackVersion = (batchResult.f as m8.d_2).get(key) as y8.p_2?
                    nh.a.y(ackVersion != null, "docVersions should contain every doc in the write.")
                    // Mutation results are applied only when the stored document's version
                    // compares lower than the acknowledged one, so an already newer document is
                    // left unchanged.
                    if (document.d.a(ackVersion) < 0) {
                        val mutations = mutationBatch.d
                        val size = mutations.size
                        val results = batchResult.d as List<*>
                        // Results are matched to mutations by index, so both lists must have the
                        // same length; example: 3 mutations with 2 results fails this check.
                        nh.a.y(
                            results.size == size, "Mismatch between mutations length (%d) and results length (%d)",
                            size, results.size
                        )
                        for (index in 0 until size) {
                            val mutation = mutations.get(index) as z8.h_2
                            // Only mutations whose key equals this document's key are applied to
                            // it.
                            if (mutation.a_4.equals(document.b)) {
                                mutation.b(document, results.get(index) as j_2)
                            }
                        }
                        // The document is written back with the batch-wide version in
                        // batchResult.c unless p.h_2.b reports a match for its c field against 1.
                        if (!p.h_2.b(document.c, 1)) {
                            remoteDocuments.j(document, batchResult.c as y8.p_2)
                        }
                    }
                }
                // These calls on localStore.c and localStore.d run after the per-document loop,
                // passing the batch and then its a_4 value.
                localStore.c.h(mutationBatch)
                localStore.c.a()
                localStore.d.h((batchResult.b as z8.i_2).a_4)
                val documentOverlays = localStore.f
                val keysWithResults = HashSet<y8.i_2>()
                // Collects the keys whose result at the same index has a non-empty b, and only
                // those keys go to the overlay update.
                for (index in 0 until (batchResult.d as List<*>).size) {
                    if (!((batchResult.d as List<*>).get(index) as j_2).b.isEmpty()) {
                        keysWithResults.add(((batchResult.b as z8.i_2).d.get(index) as z8.h_2).a_4)
                    }
                }
                documentOverlays.g(documentOverlays.a_4.e(keysWithResults))
                // The return value is localStore.f's b applied to the batch's a() keys.
                return localStore.f.b(batch.a())
            }
        }
    }

    override fun onConsentInfoUpdateFailure(formError: FormError) {
        // Forwards the failure with both captured values unchanged.
        UserMessageManager.handleConsentFormError(first as ge.k_2, second as ge.a, formError)
    }

    override fun onPaidEvent(adValue: AdValue) {
        // Type 8 and the default branch pass a String with the value, while type 9 passes the
        // AppOpenAd itself.
        when (type) {
            8 -> {
                InterstitialAdLoader.handlePaidEvent(first as InterstitialAdLoader, second as String, adValue)
            }
            9 -> {
                OpenAdLoader.handlePaidEvent(first as OpenAdLoader, second as AppOpenAd, adValue)
            }
            else -> {
                RewardedAdLoader.handlePaidEvent(first as RewardedAdLoader, second as String, adValue)
            }
        }
    }

    override fun onTime() {
        // Each timer tick hands the captured ProgressUtil and its dismiss listener to
        // ProgressUtil.e.
        ProgressUtil.e(first as ProgressUtil, second as ProgressUtil.DismissListener)
    }

    override fun then(task: Task<Any?>): Any? {
        when (type) {
            22 -> {
                val callProvider = first as t0.c_2
                val method = second as MethodDescriptor<Any?, Any?>
                // Reading task.result throws if the channel task failed, so a failure propagates
                // instead of creating a call; on success the new call is wrapped in an already
                // completed task.
                return Tasks.forResult((task.result as ManagedChannel).newCall(method, callProvider.d as CallOptions))
            }
            23 -> {
                val context = first as Context
                val intent = second as Intent
                // Only on Android O or later and only when the result equals 402 is a follow-up
                // task started; in every other case the incoming task is returned as is.
                return if (PlatformVersion.isAtLeastO() && (task.result as Int) == 402)
                    l9.j_2.a(context, intent).continueWith(androidx.arch.core.executor.a(23), o7.i_2(23))
                else
                    task
            }
            24 -> {
                val deduplicator = first as l9.t_2
                val key = second as String
                // The key is removed under the deduplicator's lock whatever the task's outcome, so
                // a later request for that key is not merged with this one.
                synchronized(deduplicator) {
                    deduplicator.b.remove(key)
                    return task
                }
            }
            25 -> {
                val fetchHandler = first as p9.h_2
                val headers = second as Map<String, String>
                // Delegates with a zero first argument and the captured headers; the result is
                // whatever b returns.
                return fetchHandler.b(0L, task, headers)
            }
            else -> {
                // The default type records the fetch outcome in shared preferences under
                // metadata.b's lock: -1 plus the fetch time on success, 2 when the exception is an
                // e, and 1 for any other exception.
                val fetchHandler = first as p9.h_2
                val fetchTime = second as Date
                if (task.isSuccessful) {
                    val metadata = fetchHandler.h
                    synchronized(metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", -1)
                            .putLong("last_fetch_time_in_millis", fetchTime.time).apply()
                    }
                } else {
                    // A failed task with a null exception writes no status, leaving the previous
                    // value in place.
                    val exception = task.exception
                    if (exception != null) {
                        if (exception is e) {
                            val metadata = fetchHandler.h
                            synchronized(metadata.b) {
                                metadata.a.edit().putInt("last_fetch_status", 2).apply()
                            }
                        } else {
                            val metadata = fetchHandler.h
                            synchronized(metadata.b) {
                                metadata.a.edit().putInt("last_fetch_status", 1).apply()
                            }
                        }
                    }
                }
                // The original task is returned unchanged, so later continuations see the same
                // result or failure.
                return task
            }
        }
    }
}
