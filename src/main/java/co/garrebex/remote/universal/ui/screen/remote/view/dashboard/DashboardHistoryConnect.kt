/*
 * Handles a tap on a saved device history entry. The entry's stored JSON is first parsed into a
 * Device. Non-premium users then see an interstitial ad launched on the given scope, and the
 * decision runs in its callback, while premium users get the decision at once. If the device id
 * matches the currently connected one, onContinuesDevice runs. Otherwise the shared device type
 * state is updated and a connect action is posted to the discover view model.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.data.ads.showInterstitialAds
import co.garrebex.remote.universal.data.device.DeviceHistory
import co.garrebex.remote.universal.ui.screen.discover.DiscoverAction
import co.garrebex.remote.universal.ui.screen.discover.DiscoverState
import co.garrebex.remote.universal.ui.screen.discover.DiscoverViewModel
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Lambda

internal class DashboardHistoryConnect(
    private val isPremium: Boolean,
    private val scope: CoroutineScope,
    private val discoverState: State<DiscoverState>,
    private val onContinuesDevice: () -> Unit,
    private val deviceType: MutableState<DeviceType>,
    private val discoverViewModel: DiscoverViewModel
) : Lambda<Unit>(1), (DeviceHistory) -> Unit {
    override fun invoke(device: DeviceHistory) {
        val deviceConnect = Gson().fromJson(device.deviceConnect, Device::class.java)
        if (!isPremium) {
            scope.launch {
                showInterstitialAds {
                    // The current device is read only when the ad callback runs, not at tap time,
                    // so a connection made while the ad was shown is taken into account.
                    if (discoverState.value.deviceCurrent?.id == deviceConnect.id) {
                        onContinuesDevice.invoke()
                    } else {
                        deviceType.value = deviceConnect.deviceType
                        discoverViewModel.postAction(
                            DiscoverAction.ActionConnectDevice(
                                deviceConnect
                            )
                        )
                    }
                }
            }
        } else {
            if (discoverState.value.deviceCurrent?.id == deviceConnect.id) {
                onContinuesDevice.invoke()
            } else {
                // The type is stored before the connect action is posted.
                deviceType.value = deviceConnect.deviceType
                discoverViewModel.postAction(
                    DiscoverAction.ActionConnectDevice(
                        deviceConnect
                    )
                )
            }
        }
    }
}
