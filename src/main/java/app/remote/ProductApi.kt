/*
 * Requests either one product's base information or the product list from RalnoNoApiService
 * through the inherited request and a DataCallback. getProductBaseInfo only wraps the product id.
 * getProductList gathers device details itself: build fields, plus Android ID and MAC address read
 * through DeviceUtil with the application context. It logs the assembled parameter before sending
 * it.
 */
package app.remote

import android.os.Build
import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import com.blankj.utilcode.util.LogUtils
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.data.param.ProductBaseInfoParam
import com.veldato.ralnono.data.param.ProductListParam
import com.veldato.ralnono.data.rsp.ProductBaseInfoRsp
import com.veldato.ralnono.data.rsp.ProductListRsp
import com.veldato.tvlog.DeviceUtil
import di.ServiceLocator
import mvvm.LoadingToastView

/**
 * 获取商品信息与商品列表
 */
class ProductApi(uiActionEvent: LoadingToastView)
    : BaseApiService<RalnoNoApiService>(uiActionEvent,
    RalnoNoApiService::class.java) {

    fun getProductBaseInfo(productId: Long, callback: DataCallback<ProductBaseInfoRsp>)
            = request(callback) {
        val service = ServiceLocator.getService(this@ProductApi)
        val requestParam = RequestParam<ProductBaseInfoParam>()
        requestParam.data = ProductBaseInfoParam(productId)
        service.getProductBaseInfo(requestParam)
    }

    fun getProductList(userRewardCode: String?, syncQuery: Int, callback: DataCallback<ProductListRsp>)
            = request(callback) {

        // Joins three build fields with no separator; for example, MODEL "X1", DEVICE "dev" and
        // BOARD "b2" give "X1devb2".
        val model = Build.MODEL+Build.DEVICE+Build.BOARD
        val vendor: String = Build.BRAND
        val androidId: String = DeviceUtil.getAndroidId(MainApplicationLike.context())
        val macAdd: String = DeviceUtil.getAddressMAC(MainApplicationLike.context())
        // The version name is a fixed literal, sent unchanged on every call.
        val versionName = "1.8.00.02"
        // ProductListParam takes its arguments positionally, in an order different from the local
        // declarations; userRewardCode may be null and is passed through as is.
        val param = ProductListParam(vendor, androidId, model, versionName, macAdd, userRewardCode, syncQuery)
        LogUtils.d("ProductDataSource", "getProductList param = $param")
        val service = ServiceLocator.getService(this@ProductApi)
        val requestParam = RequestParam<ProductListParam>()
        requestParam.data = param
        service.getProductList(requestParam)
    }

}
