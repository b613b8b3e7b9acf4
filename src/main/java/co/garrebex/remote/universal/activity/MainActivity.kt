/*
 * Hosts the app's Compose UI and keeps its display language in step with a stored preference.
 * onCreate registers the activity with App and MLAdKit, then sets a themed Scaffold padded for
 * system bars and the keyboard, which provides the activity's back-press dispatcher to everything
 * under NavHostController. onResume calls setLanguage each time the activity comes to the
 * foreground, comparing the active locale against the saved one.
 */
package co.garrebex.remote.universal.activity

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DrawerValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberDrawerState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.app.LocaleManagerCompat
import co.garrebex.mladkit.MLAdKit
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.navigation.NavHostController
import co.garrebex.remote.universal.ui.screen.language.view.LangCountry
import co.garrebex.remote.universal.ui.screen.language.view.listCountry
import co.garrebex.remote.universal.ui.theme.UniversalRemoteTheme
import co.garrebex.remote.universal.util.AppUtil
import co.garrebex.remote.universal.util.BackPressHandler
import co.garrebex.remote.universal.util.LocalBackPressedDispatcher
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.navigationBarsWithImePadding
import com.google.accompanist.insets.systemBarsPadding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var sharePreferenceService: SharePreferenceService
    /**
     * Set to true only on the branch of setLanguage where no saved language existed and the
     * detected code was applied.
     */
    private var flagLanguage: Boolean = false
    private val TAG = "MainActivity"

    /**
     * Works out a supported language code from the active locales, then applies either that code
     * or the saved one through AppUtil.setLanguage.
     */
    private fun setLanguage() {
        // App locales first, falling back to the system locales when none are set
        val newLangList = AppCompatDelegate.getApplicationLocales().takeIf{ !it.isEmpty }
            ?: LocaleManagerCompat.getSystemLocales(App.instance().applicationContext)
        // Only the first locale in the list counts; "en" is used when that entry is null.
        val language = newLangList[0]?.language ?: "en"
        // For example, an active language of "fr" is kept only if listCountry has an entry with
        // code "fr"; otherwise localCode becomes LangCountry.ENG.code.
        val isContains =
            listCountry.find { (it.code == language) } != null
        val localCode = if (isContains) {
            language
        } else {
            LangCountry.ENG.code
        }
        val savedLanguage = sharePreferenceService.language

        // A missing preference applies the detected code. A saved code that differs from the
        // detected one is applied instead. When the two match, nothing is called.
        if (savedLanguage == null) {
            AppUtil.setLanguage(this, localCode)
            flagLanguage = true
        } else if (savedLanguage != localCode) {
            AppUtil.setLanguage(this, savedLanguage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // Both registrations happen before setContent, so they are in place before any composable
        // runs.
        App.instance().currentActivity = this
        MLAdKit.updateActivity(this)

        setContent {
            ProvideWindowInsets {
                UniversalRemoteTheme(false) {
                    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
                    val scope = rememberCoroutineScope()
                    Scaffold(
                        modifier = Modifier.fillMaxSize()
                            .systemBarsPadding()
                            .navigationBarsWithImePadding(),
                        backgroundColor = Color.Transparent
                    ) { innerPadding ->
                        CompositionLocalProvider(
                            LocalBackPressedDispatcher provides onBackPressedDispatcher,
                        ) {
                            // The handler is composed only while the drawer state is Open. It
                            // launches in the composition's scope because close() suspends while
                            // animating.
                            if (drawerState.currentValue == DrawerValue.Open) {
                                BackPressHandler {
                                    scope.launch {
                                        drawerState.close()
                                    }
                                }
                            }
                            Box(
                                modifier =
                                Modifier
                                    .padding(
                                    0.dp
                                )
                            ) {
                                NavHostController()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation, so a locale change made while the activity
        // was paused is checked again.
        setLanguage()
    }

    /**
     * Member extension, callable only inside MainActivity. It recurses through each
     * ContextWrapper's baseContext until it reaches an Activity, and returns null after printing
     * the class when the chain ends without one.
     */
    fun Context.test(): Activity? {
        return when (this) {
            is Activity -> this
            is ContextWrapper -> baseContext.test()
            else -> {
                println("QQQQQQQ1 ${javaClass}")
                null
            }
        }
    }
}
