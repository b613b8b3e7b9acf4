/*
 * Builds a brand name list in a background coroutine at construction and filters it
 * case-insensitively on search actions. The loader and processAction post events, and
 * onEventTriggered applies each event by copying the current state with one field replaced. A
 * search that matches nothing leaves the previous results in place.
 */
package co.garrebex.remote.universal.ui.screen.brand

import androidx.lifecycle.viewModelScope
import co.garrebex.remote.universal.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class PickerBrandViewModel: BaseViewModel<PickerBrandState, PickerBrandEvent,
        PickerBrandAction>() {

    init {
        // Starts loading at construction, so brandList stays at its empty default until the posted
        // list is applied.
        createBrandList()
    }

    override fun initState() = PickerBrandState()

    override fun onEventTriggered(event: PickerBrandEvent) {
        when (event) {
            is PickerBrandEvent.UpdateBrandList -> {
                setState(viewState.value.copy(brandList = event.brandList))
            }
            is PickerBrandEvent.UpdateBrandSearch -> {
                setState((viewState.value.copy(brandSearch = event.brandSearch)))
            }
        }
    }

    override fun processAction(action: PickerBrandAction) {
        when (action) {
            is PickerBrandAction.SearchBrand -> {
                val listSearch = (viewState.value.brandList.filter {
                    // Both sides are uppercased with Locale.ROOT, so matching ignores case
                    // whatever the device locale; for example "sam" matches "Samsung". An empty
                    // query matches every entry.
                    it.uppercase(Locale.ROOT).contains(action.brandName.uppercase(Locale.ROOT))
                }).toList()
                // A query with no matches posts nothing, so brandSearch keeps its earlier
                // contents.
                if(listSearch.isNotEmpty()) {
                    postEvent(PickerBrandEvent.UpdateBrandSearch(listSearch))
                }
            }
        }
    }

    private fun createBrandList() {
        viewModelScope.launch(Dispatchers.IO) {
            val list = mutableListOf<String>()
            // Appends the 14 names in this order 20 times, giving 280 entries.
            repeat(20) {
                list.add("TCL")
                list.add("Samsung")
                list.add("Vizio")
                list.add("Roku")
                list.add("LG")
                list.add("Fire TV")
                list.add("Philips")
                list.add("Sony")
                list.add("Panasonic")
                list.add("Toshiba")
                list.add("Sharp")
                list.add("Hisense")
                list.add("Insignia")
                list.add("Other")
            }
            postEvent(PickerBrandEvent.UpdateBrandList(list))
        }
    }

}
