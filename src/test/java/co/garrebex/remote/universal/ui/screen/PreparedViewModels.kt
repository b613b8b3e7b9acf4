package co.garrebex.remote.universal.ui.screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * A view model store that already holds the given view models under their default keys, so the
 * screens' hiltViewModel() calls find them when it is provided as LocalViewModelStoreOwner.
 */
class PreparedViewModels(vararg models: ViewModel) : ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()

    init {
        models.forEach { model ->
            val factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = model as T
            }
            ViewModelProvider(viewModelStore, factory)[model.javaClass]
        }
    }
}
