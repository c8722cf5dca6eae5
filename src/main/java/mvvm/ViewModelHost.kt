/*
 * Lets a view obtain ViewModels and act on their ActionEvents. When lifecycleOwner is a
 * ViewModelStoreOwner, the ViewModel comes from ViewModelProvider; otherwise it is created by
 * reflection. In either case the host then observes the ViewModel's vmActionEvent on
 * lifecycleOwner and runs the optional initializer. Each observed event goes through
 * handleActionEvent to the matching LoadingToastView method.
 */
package mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 持有ViewModel并处理其[ActionEvent]的视图接口
 */
interface ViewModelHost : LoadingToastView {
    val lifecycleOwner: LifecycleOwner

    /**
     * Maps the four known events to their view methods. Any other ActionEvent matches no branch
     * and is ignored.
     */
    fun handleActionEvent(baseActionEvent: ActionEvent) {
        when (baseActionEvent) {
            is ShowLoadingEvent -> showLoading(baseActionEvent.message)
            DismissLoading -> dismissLoading()
            FinishView -> finishView()
            is ShowToastEvent -> showToast(baseActionEvent.message)
        }
    }

    /**
     * 根据Class懒加载获取对应的ViewModel
     *
     * @param factory 指定ViewModel创建工厂
     * @param initializer ViewModel被创建后，进行一些初始化时候的操作
     */
    fun <T> getViewModel(
        clazz: Class<T>,
        factory: ViewModelProvider.Factory? = null,
        initializer: (T.(lifecycleOwner: LifecycleOwner) -> Unit)? = null
    ): Lazy<T> where T : ViewModel, T : VmActionHost {
        // Nothing is fetched or observed until the Lazy's value is first read, so lifecycleOwner
        // must be usable by then.
        return lazy { getViewModelFast(clazz, factory, initializer) }
    }

    /**
     * 立即获取ViewModel：[lifecycleOwner]为[ViewModelStoreOwner]时通过[ViewModelProvider]获取，否则直接反射创建
     */
    fun <T> getViewModelFast(
        clazz: Class<T>,
        factory: ViewModelProvider.Factory? = null,
        initializer: (T.(lifecycleOwner: LifecycleOwner) -> Unit)? = null
    ): T where T : ViewModel, T : VmActionHost {
        // Copying lifecycleOwner into a local lets the is-check smart-cast it, which an interface
        // property cannot be. For example, a ViewModelStoreOwner with a null factory uses the
        // provider's default factory. The reflective branch needs a public no-argument
        // constructor, and the instance it creates is not kept in any ViewModelStore.
        return when (val localValue = lifecycleOwner) {
            is ViewModelStoreOwner -> if (factory == null) {
                ViewModelProvider(localValue)[clazz]
            } else {
                ViewModelProvider(localValue, factory)[clazz]
            }
            else -> clazz.newInstance()
        }.apply {
            // Observation starts before the initializer runs.
            observeVmActionEvent()
            initializer?.invoke(this, lifecycleOwner)
        }
    }

    /**
     * 在[lifecycleOwner]上监听ViewModel发出的[ActionEvent]并交给[handleActionEvent]处理
     */
    private fun VmActionHost.observeVmActionEvent() {
        vmActionEvent.observe(lifecycleOwner) {
            handleActionEvent(it)
        }
    }

    /**
     * The same two forms called with the host as first argument, for callers outside the host.
     */
    companion object {
        fun <T> getViewModel(
            host: ViewModelHost,
            clazz: Class<T>,
            factory: ViewModelProvider.Factory? = null,
            initializer: (T.(lifecycleOwner: LifecycleOwner) -> Unit)? = null
        ): Lazy<T> where T : ViewModel, T : VmActionHost = host.getViewModel(clazz, factory, initializer)

        fun <T> getViewModelFast(
            host: ViewModelHost,
            clazz: Class<T>,
            factory: ViewModelProvider.Factory? = null,
            initializer: (T.(lifecycleOwner: LifecycleOwner) -> Unit)? = null
        ): T where T : ViewModel, T : VmActionHost = host.getViewModelFast(clazz, factory, initializer)
    }
}
