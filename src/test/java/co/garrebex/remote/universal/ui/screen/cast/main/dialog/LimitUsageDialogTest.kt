package co.garrebex.remote.universal.ui.screen.cast.main.dialog

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import co.garrebex.mlstorekit.playstore.MLStoreKitImpl
import co.garrebex.remote.universal.data.global.StorekitManager
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The cast limit dialog with no store: it offers the purchase, buying finds no package to buy so
 * the user stays unpaid and the dialog stays, and Skip closes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LimitUsageDialogTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun withNoStoreBuyingChangesNothingAndSkipClosesTheDialog() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val prefs = SharePreferenceService(context)
        val manager = StorekitManager(context, prefs, MLStoreKitImpl(context))
        val model = SubscriptionViewModel(manager, manager.storekitStateFlow, prefs)
        val shown = mutableStateOf(true)
        compose.setContent { if (shown.value) LimitUsageDialog(shown, model) }

        compose.onNodeWithText("ONLY TODAY").assertIsDisplayed()
        compose.onNodeWithText("Subscription now").assertIsDisplayed().performClick()
        compose.waitForIdle()
        assertTrue(shown.value)
        assertFalse(manager.storekitStateFlow.value.isPremium)
        assertFalse(prefs.isPremium)

        compose.onNodeWithText("Skip").performClick()
        compose.waitForIdle()
        assertFalse(shown.value)
    }
}
