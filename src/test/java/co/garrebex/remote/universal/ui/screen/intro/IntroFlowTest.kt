package co.garrebex.remote.universal.ui.screen.intro

import android.os.Looper
import androidx.compose.material.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import co.garrebex.mlstorekit.playstore.MLStoreKitImpl
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.global.StorekitManager
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.PreparedViewModels
import co.garrebex.remote.universal.ui.screen.intro.view.NativeIntroScreen
import co.garrebex.remote.universal.ui.screen.language.view.LangCountry
import co.garrebex.remote.universal.ui.screen.language.view.LanguageViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IntroFlowTest {
    // clickableSingle ignores a second tap within 500 ms of the clock.
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() {
        Locale.setDefault(defaultLocale)
    }

    private fun afterDebounce() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun theIntroPagesEndInTheRatingPopupWhichClosesIntoHome() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val prefs = SharePreferenceService(context)
        prefs.setLocale(LangCountry.FRE.code)
        val models = PreparedViewModels(
            AppPremiumManager(StorekitManager(context, prefs, MLStoreKitImpl(context))),
            LanguageViewModel(prefs),
        )
        lateinit var nav: NavHostController
        compose.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides models) {
                nav = rememberNavController()
                NavHost(nav, startDestination = "start") {
                    composable("start") { Text("start") }
                    composable(ScreenName.IntroScreen.route) {
                        CompositionLocalProvider(LocalViewModelStoreOwner provides models) { NativeIntroScreen(nav) }
                    }
                    composable(ScreenName.HomeScreen.route + "?parametersArg={parametersArg}") { Text("home") }
                }
            }
        }
        compose.runOnUiThread { nav.navigate(ScreenName.IntroScreen.route) }
        compose.onNodeWithText(context.getString(R.string.intro_language)).assertIsDisplayed()

        // The wheel turns to the stored language, and Next on the language page chooses it.
        afterDebounce()
        compose.onNodeWithText(context.getString(R.string.next)).performClick()
        compose.waitForIdle()
        afterDebounce()
        assertEquals(LangCountry.FRE.code, SharePreferenceService(context).language)
        assertEquals(LangCountry.FRE.code, Locale.getDefault().language)

        // The three intro pages.
        repeat(3) {
            compose.onNodeWithText(context.getString(R.string.next)).performClick()
            compose.waitForIdle()
            afterDebounce()
        }
        compose.onNodeWithText(context.getString(R.string.no_thank)).assertIsDisplayed()

        compose.onNodeWithText(context.getString(R.string.no_thank)).performClick()
        compose.waitForIdle()
        compose.onNodeWithText("home").assertIsDisplayed()
        assertEquals(ScreenName.HomeScreen.route + "?parametersArg={parametersArg}", nav.currentDestination?.route)
        compose.onNodeWithText(context.getString(R.string.no_thank)).assertDoesNotExist()
    }
}
