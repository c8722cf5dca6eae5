/*
 * Each call registers a new ConsumptionObserver on the view model's liveData, tied to the
 * lifecycle of the given owner.
 */
package com.veldato.ralnono.business.player

import app.config2.ConsumptionObserver
import app.config2.SysConfigViewModel
import androidx.lifecycle.LifecycleOwner

/**
 * 绑定 LiveData 变更观察器。
 */
internal object LiveDataObserverBinder : (SysConfigViewModel, LifecycleOwner) -> Unit {

    override fun invoke(model: SysConfigViewModel, owner: LifecycleOwner) {
        model.liveData.observe(owner, ConsumptionObserver())
    }
}
