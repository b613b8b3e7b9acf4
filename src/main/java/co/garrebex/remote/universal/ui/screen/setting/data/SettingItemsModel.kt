/*
 * Pairs an icon and description, held as Ints, with one SettingItem kind.
 */
package co.garrebex.remote.universal.ui.screen.setting.data

data class SettingItemsModel(val icon: Int, val description: Int, val type: SettingItem)
