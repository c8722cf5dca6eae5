package viewmodel2

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.coroutinescope.t_2
import kotlin.reflect.KClass

fun <VM : ViewModel> Fragment.createViewModelLazy(
    viewModelClass: KClass<VM>,
    storeProducer: () -> ViewModelStore,
    factoryProducer: (() -> ViewModelProvider.Factory)?
): Lazy<VM> {
    // Without a factory producer, the fragment's default factory is read only when the promise is
    // invoked.
    val factoryPromise = factoryProducer ?: {
        defaultViewModelProviderFactory
    }

    return t_2(viewModelClass, storeProducer, factoryPromise)
}
