/*
 * Wraps the User Messaging Platform to gather ad consent and show privacy options for an activity.
 * requestConsentForm starts a consent info update; on success it loads and shows the consent form
 * if required, while on update failure, or when ads can already be requested, it signals
 * completion directly. One AtomicBoolean shared by every path lets onCompleted fire once per
 * process, even across repeated requests. Errors reach callers as a map with "code" and "message"
 * keys.
 */
package co.garrebex.mladkit_core.utils

import android.app.Activity
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("unused")
object UserMessageManager {
    // Guards onCompleted so it runs at most once across all consent callbacks.
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    fun isPrivacyOptionsRequired(activity: Activity): Boolean {
        // Only REQUIRED yields true; any other status, including one not yet determined, returns
        // false.
        return UserMessagingPlatform.getConsentInformation(activity.baseContext).privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    fun requestConsentForm(
        activity: Activity,
        deviceHashedIds: List<String> = emptyList(),
        geography: Int = ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA,
        onCompleted: () -> Unit,
        onError: (Map<String, Any?>) -> Unit
    ) {
        val parameters = ConsentRequestParameters.Builder()
        val debugSettings = ConsentDebugSettings.Builder(activity).apply {
            // Test device ids and geography are applied only when ids are given; with an empty
            // list the built debug settings carry nothing.
            if (deviceHashedIds.isNotEmpty()) {
                deviceHashedIds.forEach { device ->
                    addTestDeviceHashedId(device)
                }
                setDebugGeography(geography)
            }
        }
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity.baseContext)
        parameters.setConsentDebugSettings(debugSettings.build())
        consentInformation.requestConsentInfoUpdate(
            activity,
            parameters.build(),
            {
                loadConsentForm(activity, onError, onCompleted)
            },
            { error ->
                onError(mapOf("code" to error.errorCode, "message" to error.message))
                // The update failure still signals completion, so callers proceed without consent
                // info.
                if (!this.isMobileAdsInitializeCalled.get()) {
                    this.isMobileAdsInitializeCalled.set(true)
                    onCompleted()
                }
            }
        )
        // Checked right after starting the asynchronous update, so consent stored from earlier
        // sessions can complete the call before any callback; the flag then suppresses later
        // completions.
        if (consentInformation.canRequestAds()) {
            if (!this.isMobileAdsInitializeCalled.get()) {
                this.isMobileAdsInitializeCalled.set(true)
                onCompleted()
            }
        }
    }

    fun showPrivacyOptionsForm(activity: Activity, onCompleted: (Boolean) -> Unit, onError: (Map<String, Any?>) -> Unit) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { error ->
            handlePrivacyOptionsResult(onError, onCompleted, error)
        }
    }

    private fun loadConsentForm(activity: Activity, onError: (Map<String, Any?>) -> Unit, onCompleted: () -> Unit) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
            handleConsentFormResult(onError, onCompleted, error)
        }
    }

    private fun handleConsentFormResult(onError: (Map<String, Any?>) -> Unit, onCompleted: () -> Unit, error: FormError?) {
        if (error != null) {
            onError(mapOf("code" to error.errorCode, "message" to error.message))
        }
        // Completion fires even after a form error, since the form step is finished either way.
        if (!isMobileAdsInitializeCalled.get()) {
            isMobileAdsInitializeCalled.set(true)
            onCompleted()
        }
    }

    private fun handlePrivacyOptionsResult(onError: (Map<String, Any?>) -> Unit, onCompleted: (Boolean) -> Unit, error: FormError?) {
        if (error != null) {
            onError(mapOf("code" to error.errorCode, "message" to error.message))
        }
        // Passes true only when the form closed without an error.
        onCompleted(error == null)
    }

    fun reset(activity: Activity) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity.baseContext)
        // The shared completion flag is not cleared here, so onCompleted will not run again in
        // this process.
        consentInformation.reset()
    }
}
