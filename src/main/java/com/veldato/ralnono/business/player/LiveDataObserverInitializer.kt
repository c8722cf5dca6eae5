/*
 * Attaches a new ConsumptionObserver to the config view model's liveData, bound to the given
 * owner's lifecycle.
 */
package com.veldato.ralnono.business.player

import androidx.lifecycle.LifecycleOwner
import app.config2.ConsumptionObserver
import app.config2.SysConfigViewModel

internal object LiveDataObserverInitializer : (SysConfigViewModel, LifecycleOwner) -> Unit {
    override fun invoke(viewModel: SysConfigViewModel, owner: LifecycleOwner) {
        viewModel.liveData.observe(owner, ConsumptionObserver())
    }
}
