package app.reward

import com.veldato.ralnono.data.rsp.MyCouponRsp
import java.io.Serializable

/**
 * 关联商品列表
 */
class RelationProductHolder(val productList: List<MyCouponRsp.RelationProduct>) : Serializable
