/*
 * Updates sent to the brand picker: either the full brand list or the list of search matches.
 */
package co.garrebex.remote.universal.ui.screen.brand

sealed class PickerBrandEvent {
    data class UpdateBrandList(val brandList: List<String>) : PickerBrandEvent()
    data class UpdateBrandSearch(val brandSearch: List<String>) : PickerBrandEvent()
}
