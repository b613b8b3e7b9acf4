/*
 * State updates for the settings screen; SettingViewModel.onEventTriggered copies each event's
 * fields into SettingState.
 */
package co.garrebex.remote.universal.ui.screen.setting.viewmodel

import co.garrebex.remote.universal.ui.screen.setting.data.SettingItemsModel

sealed class SettingEvent {
    data class UpdateListSetting(
        val listItem: MutableList<SettingItemsModel> = ArrayList(),
        val isVibrate: Boolean
    ) : SettingEvent()
    /**
     * A null value clears the last restore outcome.
     */
    data class UpdateRestore(val restoreDone: Boolean?) : SettingEvent()
    data class UpdateListDebug(val listDebug: MutableList<SettingItemsModel>) : SettingEvent()
}
