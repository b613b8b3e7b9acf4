/*
 * Sends one analytics event when the observed lifecycle reaches ON_DESTROY. The event records the
 * discover screen's Wi-Fi and connection flags, the number of listed devices and the app
 * identifiers. Values are read from Compose State holders when the event fires, so they reflect
 * the latest state rather than the state at construction.
 */
package co.garrebex.remote.universal.ui.screen.discover

import events.AnalyticsEvent
import analytics.AnalyticsLogger
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import co.garrebex.fluttv.community.Device
import co.garrebex.remote.universal.config.AppEnvConfig

class ConnectDeviceListObserver(
    private val viewState: State<DiscoverState>,
    private val listDevices: MutableState<List<Device>>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // All other lifecycle events are ignored, so logging happens only when the owner is
        // destroyed.
        if (event == Lifecycle.Event.ON_DESTROY) {
            val params = mapOf(
                "network_status" to viewState.value.isWifiDisconnect,
                "device_connect_status" to viewState.value.isConnectSuccess,
                "device_count" to listDevices.value.size,
                "app_name" to AppEnvConfig.appName,
                "package" to AppEnvConfig.applicationName,
            )
            AnalyticsLogger.logEvent(AnalyticsEvent("connect_device_list_dismiss", params))
        }
    }
}
