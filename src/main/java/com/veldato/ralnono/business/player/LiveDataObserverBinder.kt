package com.veldato.ralnono.business.player

import app.config2.ConsumptionObserver
import app.config2.SysConfigViewModel
import app.coroutinescope.i_2

/**
 * 绑定 LiveData 变更观察器。
 */
internal object LiveDataObserverBinder : (SysConfigViewModel, i_2) -> Unit {

    override fun invoke(model: SysConfigViewModel, owner: i_2) {
        // Each call creates a new ConsumptionObserver instead of reusing one.
        model.liveData.h(owner, ConsumptionObserver())
    }
}
