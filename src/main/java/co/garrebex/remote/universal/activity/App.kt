/*
 * Application class that Hilt injects with the preference service. At startup it initializes
 * Firebase and, after a delay, calls KtorSever.createService on a background coroutine. It then
 * stores itself for the static instance() accessor.
 */
package co.garrebex.remote.universal.activity

import android.app.Activity
import co.garrebex.remote.universal.data.global.StorekitState
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.util.server.KtorSever
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.google.firebase.FirebaseApp
import timber.log.Timber

@HiltAndroidApp
class App : Hilt_App() {

    @Inject
    lateinit var sharePreferenceService: SharePreferenceService

    /**
     * Nothing in this class assigns these, so reading them before they are set throws.
     */
    lateinit var currentActivity: Activity
    lateinit var storekitStateFlow: StateFlow<StorekitState>

    /**
     * Usable only after super.onCreate, when Hilt has injected sharePreferenceService.
     */
    val languageSave: String?
        get() = sharePreferenceService.language

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lco/garrebex/remote/universal/activity/App;->onCreate()V")
        DexBridge.appClassOnCreateBefore(this)
        super.onCreate()
        FirebaseApp.initializeApp(this)

        // The scope is not tied to any lifecycle and is never cancelled.
        val applicationScope = CoroutineScope(Dispatchers.Default)
        applicationScope.launch {
            // Waits three seconds before starting; an exception is logged under the "Ktor" tag
            // instead of crashing the app.
            delay(3000)
            try {
                KtorSever.createService()
            } catch (e: Exception) {
                Timber.tag("Ktor")
                Timber.e(e.message)
            }
        }

        // instance() throws until onCreate reaches this assignment.
        app = this
    }

    companion object {
        private lateinit var app: App
        fun instance(): App {
            return app
        }
    }
}
