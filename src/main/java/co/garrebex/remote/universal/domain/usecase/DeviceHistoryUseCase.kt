/*
 * Keeps a StateFlow holding every DeviceHistory row in an ObjectBox box and writes rows keyed by
 * IP address. A background collector on the store's change flow for the DeviceHistory class
 * re-reads the whole box after each change. It replaces the list, so the writes in
 * addOrUpdateDevice and deleteDevice reach listDeviceHistory through that collector rather than by
 * editing the list directly.
 */
package co.garrebex.remote.universal.domain.usecase

import co.garrebex.remote.universal.data.device.DeviceHistory
import io.objectbox.BoxStore
import io.objectbox.kotlin.flow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

class DeviceHistoryUseCase(private val boxStore: BoxStore) {
    private val TAG = DeviceHistoryUseCase::class.java.simpleName
    private val deviceHistoryStore = boxStore.boxFor(DeviceHistory::class.java)

    private var _listDeviceHistory = MutableStateFlow<List<DeviceHistory>>(arrayListOf())
    var listDeviceHistory: StateFlow<List<DeviceHistory>> = _listDeviceHistory.asStateFlow()

    /**
     * Emits the DeviceHistory class each time the box changes; the emitted value is not used, only
     * the signal.
     */
    private val _subscribeStore = boxStore.flow(DeviceHistory::class.java)
    val subscribeStore: Flow<Class<DeviceHistory>>
        get() = _subscribeStore

    init {
        CoroutineScope(Dispatchers.IO).launch {
            // collectLatest cancels an unfinished refresh when a newer change arrives, so the list
            // ends on the latest read.
            subscribeStore.collectLatest {
                val all = deviceHistoryStore.all
                _listDeviceHistory.update {
                    all
                }
                Timber.tag(TAG)
                Timber.v("Subscribe box store all: ${deviceHistoryStore.all}")
            }
        }
        // Fills the list on the constructing thread instead of waiting for the background
        // collector.
        _listDeviceHistory.update {
            deviceHistoryStore.all
        }
    }

    fun addOrUpdateDevice(deviceHistory: DeviceHistory, deviceName: String? = null) {
        try {
            // A match needs equal, non-empty ipAddress values; a null or empty incoming address
            // never matches, so such an entry is always put as a new row.
            val existingHistory = deviceHistoryStore.all.find { history ->
                history.ipAddress == deviceHistory.ipAddress && deviceHistory.ipAddress?.isNotEmpty() == true
            }
            // Copying the stored row keeps its id, so put overwrites it; a null deviceName keeps
            // the old name, while deviceConnect always takes the incoming value.
            existingHistory?.let { old ->
                deviceHistoryStore.put(
                    old.copy(
                        deviceName = deviceName ?: old.deviceName,
                        deviceConnect = deviceHistory.deviceConnect
                    )
                )
            } ?: run {
                deviceHistoryStore.put(deviceHistory)
            }
        } catch (e: Exception) {
            Timber.tag(TAG)
            Timber.e(e)
        }
    }

    fun deleteDevice(deviceHistory: DeviceHistory) {
        try {
            // ObjectBox removes by the entity's id.
            deviceHistoryStore.remove(deviceHistory)
        } catch (e: Exception) {
            Timber.tag(TAG)
            Timber.e(e)
        }
    }
}
