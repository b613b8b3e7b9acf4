package analytics

import ab.PurchaseEventData
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticTrackScreen
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import purchase.PurchaseTrackingDTO

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AnalyticsLoggerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private val tracker = RecordingTracker()

    @Before
    fun setUp() {
        AnalyticsLogger.init(context)
        AnalyticsLogger.trackers.clear()
        AnalyticsLogger.trackers += tracker
    }

    @After
    fun tearDown() {
        AnalyticsLogger.trackers.clear()
    }

    @Test
    fun screenEventReachesTheTrackersWithItsName() {
        // As the NavHost logs the home screen.
        AnalyticsLogger.logEvent(AnalyticTrackScreen.HOME, AnalyticTrackScreen.HOME)

        val event = tracker.events.single()
        assertEquals(FirebaseAnalytics.Event.SCREEN_VIEW, event.type)
        assertEquals("home", event.props!![FirebaseAnalytics.Param.SCREEN_NAME])
    }

    @Test
    fun introStepIsItsOwnEventName() {
        AnalyticHelper.sendEventIntroStep(2)
        assertEquals("intro_step_2", tracker.events.single().type)
    }

    @Test
    fun purchaseTokenIsSplitIntoFortyCharacterParams() {
        val token = "a".repeat(40) + "b".repeat(40) + "c".repeat(5)
        AnalyticHelper.sendEventPurchaseSuccess(
            purchaseData = PurchaseEventData(
                signature = "",
                purchaseToken = """{"orderId":"GPA.1","purchaseToken":"$token"}""",
                revenue = 1.99,
                currency = "USD",
                price = "$1.99",
                productId = "co.app.premium_weekly",
                isSubscription = true
            ),
            serviceDTO = PurchaseTrackingDTO(screen_name = "home", package_id = "co.app.premium_weekly"),
            customParam = mapOf("localizedTitle" to "Weekly"),
        )

        val iap = tracker.events.first { it.type == "cc_iap" }.props!!
        assertEquals("a".repeat(40), iap["transaction_id_p1"])
        assertEquals("b".repeat(40), iap["transaction_id_p2"])
        assertEquals("c".repeat(5), iap["transaction_id_p3"])
        assertEquals("Weekly", iap["localizedTitle"])
        assertEquals(
            listOf("cc_iap", "purchase_success", "purchase_success_total", "purchase_success_premium_weekly", "purchase_success_premium"),
            tracker.events.map { it.type }
        )
    }
}
