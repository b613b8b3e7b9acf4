/*
 * Settings screen intents: restore purchases, clear the restore result, or toggle vibration.
 */
package co.garrebex.remote.universal.ui.screen.setting.viewmodel

sealed class SettingAction {
    data class Restore(val isClear: Boolean = false) : SettingAction()
    object VibrateSwitch : SettingAction()
}
