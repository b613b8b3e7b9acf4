package co.garrebex.remote.universal.data.global

import android.app.Activity
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import analytics.AnalyticsLogger
import co.garrebex.mladkit.MLAdKit
import co.garrebex.mlstorekit.playstore.MLStoreKitImpl
import co.garrebex.remote.universal.data.ads.showInterstitialAds
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.data.remoteConfig.defaultConfigs
import co.garrebex.remote.universal.di.service.SharePreferenceService
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.ComponentDiscoveryService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trackers.AdjustTracker
import trackers.FacebookTracker
import trackers.FirebaseTracker
import trackers.QonversionTracker

/**
 * The splash's initialisation with no network and no Firebase server: remote config keeps its
 * defaults, the trackers are set up, and an unpaid user's ads take the no-ad path.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppInitializerTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    /**
     * Firebase finds its components through the merged manifest's ComponentDiscoveryService;
     * the test manifest has none, so the remote config ones are registered here.
     */
    private fun startFirebase() {
        val registrars = listOf(
            "com.google.firebase.remoteconfig.RemoteConfigRegistrar",
            "com.google.firebase.installations.FirebaseInstallationsRegistrar",
            "com.google.firebase.abt.component.AbtRegistrar",
        )
        shadowOf(app.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = app.packageName
            name = ComponentDiscoveryService::class.java.name
            metaData = Bundle().apply {
                registrars.forEach {
                    putString("com.google.firebase.components:$it", "com.google.firebase.components.ComponentRegistrar")
                }
            }
        })
        // App may have started Firebase already in this test JVM.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(
            app,
            FirebaseOptions.Builder()
                .setApplicationId("1:1234567890:android:0123456789abcdef")
                .setApiKey("AIzaSyA00000000000000000000000000000000")
                .setProjectId("test-project")
                .build()
        )
    }

    /**
     * Runs the main looper until done() or the time is up; init's last steps run on Main.
     */
    private fun idleUntil(timeoutMs: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun initApp(activity: Activity): Pair<Boolean, Exception?> {
        val storage = SharePreferenceService(app)
        val initializer = AppInitializer(app, StorekitManager(app, storage, MLStoreKitImpl(app)), storage)
        var ready = false
        var failure: Exception? = null
        CoroutineScope(Dispatchers.IO).launch {
            initializer.init(onReady = { ready = true }, onFailure = { failure = it }, localContext = activity)
        }
        idleUntil(25_000) { ready || failure != null }
        return ready to failure
    }

    /**
     * One test: the consent step completes once per process (UserMessageManager's flag), so a
     * second init in the same sandbox would wait for it forever.
     */
    @Test
    fun initCompletesOnRemoteConfigDefaultsAndUnpaidAdsTakeTheNoAdPath() {
        startFirebase()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val started = System.currentTimeMillis()
        val (ready, failure) = initApp(activity)

        assertNull(failure)
        assertTrue(ready)
        assertTrue(System.currentTimeMillis() - started < 20_000)
        // The fetch failed, so every value is the built-in default.
        val value = RemoteConfigService.remoteConfig.getValue(RemoteConfigService.ADJUST_TOKEN)
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT, value.source)
        assertEquals(defaultConfigs[RemoteConfigService.ADJUST_TOKEN], value.asString())
        // One tracker per provider the initializer asks for.
        assertEquals(
            listOf(FirebaseTracker::class, FacebookTracker::class, AdjustTracker::class, QonversionTracker::class),
            AnalyticsLogger.trackers.map { it::class }
        )

        // No ad is served, so the interstitial reports Failed and the caller goes on.
        MLAdKit.updateActivity(activity)
        var completed = false
        CoroutineScope(Dispatchers.Main).launch { showInterstitialAds { completed = true } }
        idleUntil(5_000) { completed }
        assertTrue(completed)
    }

    @After
    fun tearDown() {
        FirebaseApp.clearInstancesForTest()
    }
}
