/*
 * Attaches a new ConsumptionObserver to the system-config view model's liveData for owner's
 * lifecycle; each invoke adds another observer instance.
 */
package com.veldato.ralnono.business.home

import androidx.lifecycle.LifecycleOwner
import app.config2.ConsumptionObserver
import app.config2.SysConfigViewModel

object ObserveHistoryAction : (SysConfigViewModel, LifecycleOwner) -> Unit {
    override fun invoke(viewModel: SysConfigViewModel, owner: LifecycleOwner) {
        viewModel.liveData.observe(owner, ConsumptionObserver())
    }
}
