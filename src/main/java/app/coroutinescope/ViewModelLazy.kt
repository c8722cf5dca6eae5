/*
 * Resolves a ViewModel on the first read of value and caches it for later reads. That first read
 * calls the factory producer, then the store producer, and asks a ViewModelProvider for the class.
 * The producers run only at that point, so they may depend on state that becomes ready after
 * construction.
 */
package app.coroutinescope

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
class ViewModelLazy<VM : ViewModel> : Lazy<VM> {
    /**
     * Stays null until value is first read; this field is the cache that isInitialized checks.
     */
    private var cachedViewModel: VM? = null
    private val viewModelClass: KClass<VM>
    private val storeProducer: () -> ViewModelStore
    private val factoryProducer: () -> Factory

    constructor(
        viewModelClass: KClass<VM>,
        storeProducer: () -> ViewModelStore,
        factoryProducer: () -> Factory
    ) {
        this.viewModelClass = viewModelClass
        this.storeProducer = storeProducer
        this.factoryProducer = factoryProducer
    }


    override val value: VM
        get() {
            var viewModel = cachedViewModel
            if (viewModel == null) {
                val factory = factoryProducer()
                val store = storeProducer()
                viewModel = ViewModelProvider(store, factory)[viewModelClass.java]
                cachedViewModel = viewModel
            }
            return viewModel
        }

    /**
     * True only after value has been read once; this call never creates the ViewModel.
     */
    override fun isInitialized(): Boolean {
        return cachedViewModel != null
    }
}
