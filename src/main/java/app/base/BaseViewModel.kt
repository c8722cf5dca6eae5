/*
 * Gives view models one ActionEvent LiveData for the host and exposes viewModelScope as their
 * coroutine scope, which is cancelled when the model is cleared.
 */
package app.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import mvvm.ActionEvent
import mvvm.VmActionHost

open class BaseViewModel : ViewModel(), VmActionHost {

    override val vmActionEvent: MutableLiveData<ActionEvent> = MutableLiveData()

    override val lifecycleSupportedScope: CoroutineScope
        get() = viewModelScope
}
