package co.garrebex.remote.universal.ui.screen.rating

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.screen.rating.view.RatingPopUp
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RatingPopupTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun thePopupOpensTakesAStarAndClosesOnNoThanks() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val shown = mutableStateOf(true)
        compose.setContent { RatingPopUp(shown) }

        compose.onNodeWithText(context.getString(R.string.you_are_amazing)).assertIsDisplayed()
        compose.onAllNodesWithContentDescription("star 5")[1].performClick()

        compose.onNodeWithText(context.getString(R.string.no_thank)).performClick()
        compose.waitForIdle()
        assertFalse(shown.value)
        compose.onNodeWithText(context.getString(R.string.you_are_amazing)).assertDoesNotExist()
    }
}
