package co.garrebex.remote.universal.data.global

import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import co.garrebex.mlstorekit.playstore.MLStoreKitImpl
import co.garrebex.remote.universal.di.service.SharePreferenceService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The store as the app joins it: StorekitManager on the real Play Billing client (MLStoreKitImpl).
 * There is no Play Store on this machine, so billing can't connect and the user stays unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StorekitManagerTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val prefs = SharePreferenceService(context)
    private val manager = StorekitManager(context, prefs, MLStoreKitImpl(context))

    /** Runs block off the main thread while the main looper keeps turning, and returns its result. */
    private fun <T> await(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        val end = System.currentTimeMillis() + 20_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", job.isCompleted)
        return runBlocking { job.await() }
    }

    private fun awaitStoreEvent(): StorekitEvent = await {
        while (manager.storekitEventFlow.value == StorekitEvent.Initializing) Thread.sleep(10)
        manager.storekitEventFlow.value
    }

    @Test
    fun billingWithNoStoreFailsAndLeavesTheUserUnpaid() {
        await { manager.init() }
        assertEquals(StorekitEvent.Failed, awaitStoreEvent())
        assertFalse(manager.storekitStateFlow.value.isPremium)
        assertFalse(prefs.isPremium)
        assertFalse(AppPremiumManager(manager).storekitStateFlow.value.isPremium())
    }

    @Test
    fun buyingWithNoStoreIsRefusedAndTheUserStaysUnpaid() {
        await { manager.init() }
        awaitStoreEvent()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val error = await { runCatching { manager.makePurchase(activity, "universal.subs.weekly", "") }.exceptionOrNull() }
        assertTrue(error?.message.orEmpty().contains("universal.subs.weekly"))
        assertFalse(manager.storekitStateFlow.value.isPremium)
        assertFalse(prefs.isPremium)
    }

    @Test
    fun restoreFindsNothingAndKeepsTheUserUnpaid() {
        await { manager.init() }
        awaitStoreEvent()
        assertFalse(await { manager.restorePurchases() })
        assertFalse(manager.storekitStateFlow.value.isPremium)
        assertFalse(prefs.isPremium)
    }

    @Test
    fun stateSetToPaidByTestCodeMakesThePremiumCheckPass() {
        val premium = AppPremiumManager(manager)
        assertFalse(premium.storekitStateFlow.value.isPremium())
        // Test code only: the app's own state holder set to paid.
        await { manager.setPremium(true) }
        assertTrue(premium.storekitStateFlow.value.isPremium())
        assertTrue(prefs.isPremium)
    }
}
