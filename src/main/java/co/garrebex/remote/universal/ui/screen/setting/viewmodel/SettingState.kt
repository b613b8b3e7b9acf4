/*
 * Snapshot of the settings screen; restoreDone is null until a restore posts a result, and null
 * again after a clear.
 */
package co.garrebex.remote.universal.ui.screen.setting.viewmodel

import co.garrebex.remote.universal.ui.screen.setting.data.SettingItemsModel

data class SettingState(
    val listItem: MutableList<SettingItemsModel> = ArrayList(),
    val isVibrate: Boolean = false,
    val restoreDone: Boolean? = null,
    val listDebug: MutableList<SettingItemsModel> = ArrayList()
)
