package app.event

import com.veldato.ralnono.data.rsp.MaterialTopBarRsp

/**
 * 刷新首页头部素材
 */
data class RefreshHomeTopBarMaterialEvent(val material: MaterialTopBarRsp?)
