/*
 * Renders one slot of the scanned device list inside a lazy list. The slot is either a native ad
 * followed by 8 dp of spacing, or a device row that gets the connected device and the connect
 * callback.
 */
package co.garrebex.remote.universal.ui.screen.discover

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import co.garrebex.fluttv.community.Device
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.config.AppEnvConfig
import co.garrebex.remote.universal.data.ads.AppNativeAdCompose
import co.garrebex.remote.universal.ui.composables.VSpacing

@Composable
fun LazyItemScope.ScanDeviceItem(
    index: Int,
    listDevices: List<Device>,
    deviceConnectedCurrent: Device?,
    onConnectDevice: (Device) -> Unit,
) {
    // The index must lie within listDevices. The ad branch needs both index 0 and the matching id,
    // so that id at any other position renders as a normal device.
    val device = listDevices[index]
    // The first slot with this id is a placeholder for a native ad
    if (index == 0 && device.id == "ML01") {
        AppNativeAdCompose(adUnitId = AppEnvConfig.nativeAdIdAdmob, layout = R.layout.admob_search_device_template_view)
        VSpacing(spacing = 8.dp)
    } else {
        ItemDevice(
            item = device,
            deviceConnectedCurrent = deviceConnectedCurrent,
            onConnectDevice = onConnectDevice
        )
    }
}
