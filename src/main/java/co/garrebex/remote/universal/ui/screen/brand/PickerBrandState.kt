/*
 * Holds the full brand list and the subset matching the current search.
 */
package co.garrebex.remote.universal.ui.screen.brand

data class PickerBrandState(
    val brandList: List<String> = listOf(),
    val brandSearch : List<String> = listOf()
)
