package co.garrebex.remote.universal.data.limit.usage

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import co.garrebex.mlstorekit.playstore.MLStoreKitImpl
import co.garrebex.remote.universal.data.global.StorekitManager
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.data.remoteConfig.TestRemoteConfig
import co.garrebex.remote.universal.di.service.SharePreferenceService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The usage limit: per-session and per-day counters of remote and cast presses, with the limits
 * read from remote config limit_usage (set here by the test).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LimitUsageViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val prefs = SharePreferenceService(context)

    private fun setLimitUsage(json: String) = TestRemoteConfig.set(context, mapOf(RemoteConfigService.LIMIT_USAGE to json))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun reachingTheSessionLimitOfRemotePressesOpensTheLimitState() {
        setLimitUsage("""{"limit_remote_per_session": 2, "limit_remote_date": 10}""")
        val model = LimitUsageViewModel(prefs)
        repeat(2) {
            model.postAction(LimitUsageAction.RemotePress)
            idle()
            assertFalse(model.viewState.value.isLimitRemote)
        }
        model.postAction(LimitUsageAction.RemotePress)
        idle()
        assertTrue(model.viewState.value.isLimitRemote())
        assertFalse(model.viewState.value.isLimitCast)
        assertEquals(3, prefs.getCountSessionLimitRemote)
        assertEquals(3, prefs.getCountDayLimitRemote)
    }

    @Test
    fun theDayCounterOutlivesTheSessionAndLimitsTheNextStart() {
        setLimitUsage("""{"limit_cast_per_session": 10, "limit_cast_date": 3}""")
        val first = LimitUsageViewModel(prefs)
        repeat(3) { first.postAction(LimitUsageAction.CastPress); idle() }
        assertFalse(first.viewState.value.isLimitCast)
        // A new session starts with its session counter reset; the day counter stays.
        prefs.setCountSessionLimitCast(0)
        val next = LimitUsageViewModel(prefs)
        idle()
        assertTrue(next.viewState.value.isLimitCast)
        next.postAction(LimitUsageAction.CastPress)
        idle()
        assertTrue(next.viewState.value.isLimitCast)
        assertEquals(4, prefs.getCountDayLimitCast)
        assertEquals(1, prefs.getCountSessionLimitCast)
    }

    @Test
    fun zeroLimitsFromRemoteConfigCountNothing() {
        setLimitUsage("""{"limit_remote_per_session": 0, "limit_remote_date": 0}""")
        val model = LimitUsageViewModel(prefs)
        repeat(5) { model.postAction(LimitUsageAction.RemotePress); idle() }
        assertFalse(model.viewState.value.isLimitRemote)
        assertEquals(0, prefs.getCountSessionLimitRemote)
    }

    @Test
    fun aPaidStateSetByTestCodeLiftsTheLimit() {
        setLimitUsage("""{"limit_remote_per_session": 1, "limit_remote_date": 10}""")
        val model = LimitUsageViewModel(prefs)
        repeat(2) { model.postAction(LimitUsageAction.RemotePress); idle() }
        assertTrue(model.viewState.value.isLimitRemote)
        // Test code only: the app's own store state set to paid.
        runBlocking { StorekitManager(context, prefs, MLStoreKitImpl(context)).setPremium(true) }
        model.postAction(LimitUsageAction.RemotePress)
        idle()
        assertFalse(model.viewState.value.isLimitRemote)
        assertEquals(2, prefs.getCountSessionLimitRemote)
    }
}
