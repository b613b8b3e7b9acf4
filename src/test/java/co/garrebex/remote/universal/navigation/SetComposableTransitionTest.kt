package co.garrebex.remote.universal.navigation

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * setComposable's four transitions in the app's AnimatedNavHost: a push slides the new screen in
 * from the right while the old one leaves to the left, a pop reverses that, each within
 * speedAnimation ms; its arguments reach the destination.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SetComposableTransitionTest {
    @get:Rule
    val rule = createComposeRule()

    private fun left(text: String) = rule.onNodeWithText(text).getUnclippedBoundsInRoot().left

    @OptIn(ExperimentalAnimationApi::class)
    @Test
    fun pushAndPopSlideInOppositeDirectionsWithinSpeedAnimation() {
        lateinit var navController: NavHostController
        rule.setContent {
            navController = rememberNavController()
            AnimatedNavHost(navController, startDestination = "first") {
                setComposable("first") { Text("First screen", Modifier.fillMaxSize()) }
                setComposable("second/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) {
                    Text("Second screen ${it.arguments?.getString("id")}", Modifier.fillMaxSize())
                }
            }
        }
        rule.waitForIdle()
        rule.mainClock.autoAdvance = false

        rule.runOnUiThread { navController.navigate("second/7") }
        rule.mainClock.advanceTimeByFrame()
        rule.mainClock.advanceTimeBy(speedAnimation / 2L)
        // Enter: the new screen comes from the right; exit: the old one leaves to the left.
        assertTrue(left("Second screen 7") > 0.dp)
        assertTrue(left("First screen") < 0.dp)
        rule.mainClock.advanceTimeBy(speedAnimation.toLong())
        rule.onNodeWithText("First screen").assertDoesNotExist()
        assertEquals(0.dp, left("Second screen 7"))

        rule.runOnUiThread { navController.popBackStack() }
        rule.mainClock.advanceTimeByFrame()
        rule.mainClock.advanceTimeBy(speedAnimation / 2L)
        // Pop enter: the previous screen comes back from the left; pop exit: the top one leaves
        // to the right.
        assertTrue(left("First screen") < 0.dp)
        assertTrue(left("Second screen 7") > 0.dp)
        rule.mainClock.advanceTimeBy(speedAnimation.toLong())
        rule.onNodeWithText("Second screen 7").assertDoesNotExist()
        assertEquals(0.dp, left("First screen"))
    }
}
