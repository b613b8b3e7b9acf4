/*
 * One user intent for the brand picker: searching with the typed brand name.
 */
package co.garrebex.remote.universal.ui.screen.brand

sealed class PickerBrandAction {
    data class SearchBrand(val brandName: String) : PickerBrandAction()
}
