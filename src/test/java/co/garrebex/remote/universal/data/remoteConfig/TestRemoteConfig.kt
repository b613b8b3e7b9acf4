package co.garrebex.remote.universal.data.remoteConfig

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.ComponentDiscoveryService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Test support: a fresh Firebase app under Robolectric with remote config values set by the test
 * (as in-app defaults; nothing is fetched).
 */
object TestRemoteConfig {
    fun set(context: Context, values: Map<String, Any>) {
        // The Firebase components the libraries' manifests would declare (no manifest merge here).
        val discovery = ServiceInfo().apply {
            packageName = context.packageName
            name = ComponentDiscoveryService::class.java.name
            metaData = Bundle().apply {
                listOf(
                    "com.google.firebase.FirebaseCommonKtxRegistrar",
                    "com.google.firebase.abt.component.AbtRegistrar",
                    "com.google.firebase.installations.FirebaseInstallationsRegistrar",
                    "com.google.firebase.remoteconfig.RemoteConfigRegistrar"
                ).forEach { putString("com.google.firebase.components:$it", "com.google.firebase.components.ComponentRegistrar") }
            }
        }
        shadowOf(context.packageManager).addOrUpdateService(discovery)
        FirebaseApp.clearInstancesForTest()
        FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
        )
        val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(values)
        val end = System.currentTimeMillis() + 10_000
        while (!task.isComplete && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(task.isSuccessful)
    }
}
