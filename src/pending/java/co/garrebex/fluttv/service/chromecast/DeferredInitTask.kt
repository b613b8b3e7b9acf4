/*
 * Each call to run() executes the single branch that taskId selects: values 0 through 28 each have
 * their own branch, and any other value, negatives included, runs b3_2.M(). Most larger branches
 * share one guard shape: they do nothing when CrashShield.isDisabled reports the named class, and
 * otherwise they run inside a try that passes any Throwable to CrashShield.handle with that class.
 * The task keeps no state besides taskId. Branches read and write static fields and shared
 * preferences of the classes they call, and nothing here orders one task against another.
 */
package co.garrebex.fluttv.service.chromecast

import android.app.ActivityManager
import android.preference.PreferenceManager
import anr.AnrDetector
import com.applovin.impl.yp
import com.connectsdk.service.webos.lgcast.common.utils.Logger
import com.facebook.appevents.g
import com.facebook.appevents.j_2
import com.facebook.appevents.k_2
import com.facebook.appevents.m
import com.facebook.appevents.r_2
import com.facebook.internal.d0_2
import com.facebook.internal.e0_2
import com.facebook.internal.t_2
import com.facebook.internal.u_2
import com.facebook.internal.x_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import com.inmobi.media.Db
import com.inmobi.media.E4
import com.inmobi.media.E9
import com.inmobi.media.Hb
import com.inmobi.media.Lc
import com.inmobi.media.Y1
import com.inmobi.media.b3_2
import crashshield.CrashShield
import iap.InAppBillingHelper
import iap.InAppPurchaseLogger
import iap.PurchaseTracker
import integrity.IntegrityManager
import java.util.UUID
import models.ModelManager
import org.json.JSONException
import org.json.JSONObject
import restrictions.RestrictionManager
import restrictions.RestrictionRules
import session.SessionData
import session.SessionTracker
import session.SourceAppInfo
import suggestedevents.SuggestedEvents

/**
 * Runs one of several deferred tasks, chosen by [taskId].
 */
internal class DeferredInitTask(val taskId: Int) : Runnable {
  override fun run() {
    when (taskId) {
      0 -> ChromeCastRepositoryMuteInit.init()
      1 -> yp.c()
      2 -> Logger.c()
      3 -> Logger.b()
      4 -> com.facebook.appevents.c_2.a()
      5 -> if (!CrashShield.isDisabled(j_2::class.java)) {
        try {
          j_2.c = null
          if (com.facebook.appevents.d_2.i() != m.EXPLICIT_ONLY) {
            j_2.d(r_2.TIMER)
          }
        } catch (e: Throwable) {
          CrashShield.handle(e, j_2::class.java)
        }
      }
      6 -> if (!CrashShield.isDisabled(j_2::class.java)) {
        try {
          // The current j_2.a_4 is passed to k_2.e before the field is replaced, so k_2.e receives
          // the old value, not the fresh g(0).
          k_2.e(j_2.a_4)
          j_2.a_4 = g(0)
        } catch (e: Throwable) {
          CrashShield.handle(e, j_2::class.java)
        }
      }
      // Keys are reduced to their distinct b values, so x_2.h runs once per id; for example, keys
      // with b values "a", "a" and "c" give two calls. If the guard is disabled or g() throws,
      // keys stays null and orEmpty() makes both loops empty.
      7 -> {
        val appIds = HashSet<String>()
        var keys: Set<*>? = null
        if (!CrashShield.isDisabled(j_2::class.java)) {
          try {
            keys = j_2.a_4.g()
          } catch (e: Throwable) {
            CrashShield.handle(e, j_2::class.java)
          }
        }
        for (key in keys.orEmpty()) {
          appIds.add((key as com.facebook.appevents.b_2).b)
        }
        for (appId in appIds) {
          x_2.h(appId, true)
        }
      }
      // The restriction work runs only when com.facebook.internal.a.a returns null or an object
      // whose e is false; otherwise this branch changes nothing, RestrictionManager.enabled
      // included.
      8 -> if (!CrashShield.isDisabled(RestrictionManager::class.java)) {
        try {
          val identifiers = com.facebook.internal.a.a(com.facebook.x_2.a())
          if (identifiers == null || !identifiers.e) {
            val manager = RestrictionManager.INSTANCE
            if (!CrashShield.isDisabled(manager)) {
              try {
                val settings = x_2.h(com.facebook.x_2.b(), false)
                if (settings != null) {
                  val rules = settings.k
                  if (rules != null) {
                    try {
                      // The old rules are cleared before parsing, so a string that fails with
                      // JSONException leaves the rule set empty rather than stale, and that
                      // exception is dropped.
                      RestrictionRules.getRules().clear()
                      com.facebook.appevents.d_2.d(JSONObject(rules))
                    } catch (e: JSONException) {
                    }
                  }
                }
              } catch (e: Throwable) {
                CrashShield.handle(e, manager)
              }
            }
            // This flag is set once the identifier check passes, even if no settings or rules were
            // found and even if the inner guard skipped the work or caught a failure.
            RestrictionManager.enabled = true
          }
        } catch (e: Throwable) {
          CrashShield.handle(e, RestrictionManager::class.java)
        }
      }
      // In-app purchases are logged with the flag false, then "subs" purchases with true. If the
      // guard is disabled or the fetch throws, subscriptions is still null, and the second
      // logPurchases call receives that null.
      9 -> {
        val context = com.facebook.x_2.a()
        InAppPurchaseLogger.logPurchases(
          context,
          InAppBillingHelper.getPurchasesInapp(context, InAppPurchaseLogger.billingService),
          false
        )
        val billingService = InAppPurchaseLogger.billingService
        var subscriptions: ArrayList<String>? = null
        if (!CrashShield.isDisabled(InAppBillingHelper::class.java)) {
          try {
            val helper = InAppBillingHelper.INSTANCE
            subscriptions = helper.filterPurchases(helper.getPurchases(context, "subs", billingService))
          } catch (e: Throwable) {
            CrashShield.handle(e, InAppBillingHelper::class.java)
          }
        }
        InAppPurchaseLogger.logPurchases(context, subscriptions, true)
      }
      10 -> {
        val context = com.facebook.x_2.a()
        val inAppPurchases = InAppBillingHelper.getPurchasesInapp(context, InAppPurchaseLogger.billingService)
        var purchases: ArrayList<String>? = inAppPurchases
        // History is read only when the in-app list is empty; a list of two purchases, for
        // example, is logged as is.
        if (inAppPurchases.isEmpty()) {
          val billingService = InAppPurchaseLogger.billingService
          var history: ArrayList<String>? = null
          if (!CrashShield.isDisabled(InAppBillingHelper::class.java)) {
            try {
              val none = ArrayList<String>()
              // History is fetched only when a billing service exists and both the
              // IInAppBillingService class and its getPurchaseHistory method are found; otherwise
              // the result is an empty list. A disabled guard or a throw leaves history null, and
              // that null replaces the empty in-app list.
              history = if (billingService != null) {
                val helper = InAppBillingHelper.INSTANCE
                val serviceClass = helper.findClass(context, "com.android.vending.billing.IInAppBillingService")
                if (serviceClass != null && helper.findMethod(serviceClass, "getPurchaseHistory") != null) {
                  helper.filterPurchases(helper.getPurchaseHistory(context, billingService))
                } else {
                  none
                }
              } else {
                none
              }
            } catch (e: Throwable) {
              CrashShield.handle(e, InAppBillingHelper::class.java)
            }
          }
          purchases = history
        }
        InAppPurchaseLogger.logPurchases(context, purchases, false)
      }
      11 -> if (!CrashShield.isDisabled(PurchaseTracker::class.java)) {
        try {
          PurchaseTracker.INSTANCE.startTracking()
        } catch (e: Throwable) {
          CrashShield.handle(e, PurchaseTracker::class.java)
        }
      }
      // This is the same body as task 11.
      12 -> if (!CrashShield.isDisabled(PurchaseTracker::class.java)) {
        try {
          PurchaseTracker.INSTANCE.startTracking()
        } catch (e: Throwable) {
          CrashShield.handle(e, PurchaseTracker::class.java)
        }
      }
      // A session is restored from the default preferences only when none is current. Restoring
      // needs non-zero start and end times and a stored id; if any of these is missing,
      // currentSession is set to null, which it already was.
      13 -> if (SessionTracker.currentSession == null) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(com.facebook.x_2.a())
        val startTime = preferences.getLong("com.facebook.appevents.SessionInfo.sessionStartTime", 0L)
        val endTime = preferences.getLong("com.facebook.appevents.SessionInfo.sessionEndTime", 0L)
        val sessionId = preferences.getString("com.facebook.appevents.SessionInfo.sessionId", null)
        var session: SessionData? = null
        if (startTime != 0L && endTime != 0L && sessionId != null) {
          val restored = SessionData(startTime, endTime)
          restored.interruptionCount =
            preferences.getInt("com.facebook.appevents.SessionInfo.interruptionCount", 0)
          val sourcePreferences = PreferenceManager.getDefaultSharedPreferences(com.facebook.x_2.a())
          var sourceInfo: SourceAppInfo? = null
          // Source info is attached only when the calling-package key exists; openedByApplink
          // defaults to false.
          if (sourcePreferences.contains("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage")) {
            val callingPackage = sourcePreferences.getString(
              "com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage",
              null
            )
            val openedByAppLink = sourcePreferences.getBoolean(
              "com.facebook.appevents.SourceApplicationInfo.openedByApplink",
              false
            )
            sourceInfo = SourceAppInfo(callingPackage, openedByAppLink)
          }
          restored.sourceApplicationInfo = sourceInfo
          restored.diskRestoreTime = System.currentTimeMillis()
          // A stored id that is not a valid UUID makes UUID.fromString throw, and this branch has
          // no try around it, so the exception leaves run().
          restored.sessionId = UUID.fromString(sessionId)
          session = restored
        }
        SessionTracker.currentSession = session
      }
      14 -> if (!CrashShield.isDisabled(ModelManager::class.java)) {
        try {
          val preferences = com.facebook.x_2.a()
            .getSharedPreferences("com.facebook.internal.MODEL_STORE", 0)
          val stored = preferences.getString("models", null)
          // A missing or empty stored string yields an empty JSONObject, and an empty one always
          // forces a fetch below.
          var models = if (stored != null && stored.length != 0) JSONObject(stored) else JSONObject()
          val requestTimestamp = preferences.getLong("model_request_timestamp", 0L)
          val requestEnabled = t_2.b(com.facebook.internal.r_2.ModelRequest)
          val manager = ModelManager.INSTANCE
          // Cached models are reused for up to three days.
          val useCached = requestEnabled && models.length() != 0 && !CrashShield.isDisabled(manager) &&
            requestTimestamp != 0L &&
            try {
              // Example: a timestamp two days old gives an age of 172800000 ms, which is below
              // 259200000, so the cache is used. A false ModelRequest check, empty models, a
              // disabled manager or a zero timestamp forces a fetch instead.
              System.currentTimeMillis() - requestTimestamp < 259200000L
            } catch (e: Throwable) {
              CrashShield.handle(e, manager)
              false
            }
          if (!useCached) {
            // A null fetch result returns from run() at once, skipping addModels and
            // enableFeatures and leaving the stored models and timestamp as they were.
            models = manager.fetchModels() ?: return
            preferences.edit().putString("models", models.toString())
              .putLong("model_request_timestamp", System.currentTimeMillis()).apply()
          }
          manager.addModels(models)
          manager.enableFeatures()
        } catch (e: Exception) {
        } catch (e: Throwable) {
          // Exceptions, including a JSONException from malformed stored models, end in the empty
          // catch above; only Throwables that are not Exceptions reach CrashShield.handle.
          CrashShield.handle(e, ModelManager::class.java)
        }
      }
      // This branch is guarded by ModelManager, not SuggestedEvents, so it is skipped whenever
      // ModelManager is disabled.
      15 -> if (!CrashShield.isDisabled(ModelManager::class.java)) {
        try {
          SuggestedEvents.enable()
        } catch (e: Throwable) {
          CrashShield.handle(e, ModelManager::class.java)
        }
      }
      // Two guards nest here: nothing runs unless ModelManager is enabled, and the
      // IntegrityManager flags are set only if IntegrityManager is enabled as well.
      16 -> if (!CrashShield.isDisabled(ModelManager::class.java)) {
        try {
          if (!CrashShield.isDisabled(IntegrityManager::class.java)) {
            try {
              IntegrityManager.enabled = true
              IntegrityManager.sampleEnabled =
                u_2.b("FBSDKFeatureIntegritySample", com.facebook.x_2.b(), false)
            } catch (e: Throwable) {
              CrashShield.handle(e, IntegrityManager::class.java)
            }
          }
        } catch (e: Throwable) {
          CrashShield.handle(e, ModelManager::class.java)
        }
      }
      17 -> if (!CrashShield.isDisabled(SuggestedEvents::class.java)) {
        try {
          val initialized = SuggestedEvents.initialized
          // The flag is set before initialize() runs, so if initialize() throws, the flag stays
          // true and later runs do not retry.
          if (!initialized.get()) {
            initialized.set(true)
            SuggestedEvents.INSTANCE.initialize()
          }
        } catch (e: Throwable) {
          CrashShield.handle(e, SuggestedEvents::class.java)
        }
      }
      18 -> {
        // The finally block clears running even when a callback's a(true) throws, and that
        // exception then goes to CrashShield.handle. When the guard reports e0_2 disabled, no
        // callbacks run and the flag is not cleared.
        val running = e0_2.c
        if (!CrashShield.isDisabled(e0_2::class.java)) {
          try {
            try {
              for (callback in e0_2.b) {
                (callback as d0_2).a(true)
              }
            } finally {
              running.set(false)
            }
          } catch (e: Throwable) {
            CrashShield.handle(e, e0_2::class.java)
          }
        }
      }
      // As in task 14, ordinary Exceptions, including a failed cast of the activity service, are
      // dropped silently, and only non-Exception Throwables reach CrashShield.handle.
      19 -> if (!CrashShield.isDisabled(AnrDetector::class.java)) {
        try {
          val systemService = com.facebook.x_2.a().getSystemService("activity")
          AnrDetector.checkProcessError(systemService as ActivityManager)
        } catch (e: Exception) {
        } catch (e: Throwable) {
          CrashShield.handle(e, AnrDetector::class.java)
        }
      }
      // Only touches the receiver class; there is nothing else to run.
      20 -> AlarmManagerSchedulerBroadcastReceiver.a_4
      21 -> Db.b()
      22 -> E4.c()
      23 -> E9.a()
      24 -> E9.c()
      25 -> Hb.f()
      26 -> Lc.b()
      27 -> Y1.a()
      28 -> b3_2.K()
      else -> b3_2.M()
    }
  }
}
