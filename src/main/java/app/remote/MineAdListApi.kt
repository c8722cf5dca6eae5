/*
 * Fetches the ad list for a placement position and returns the response. For position 16 only, it
 * first mirrors the first ad's materials into the local ad material table. Storage errors while
 * writing that cache are logged and swallowed so the response still comes back, and any other
 * exception is rethrown.
 */
package app.remote

import app.account.BaseApiService
import app.account.HttpCallback
import app.account.RalnoNoApiService
import app.cache.getAdMaterialDao
import app.device.DbWriteGuard
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.MaterialIndexParam
import com.veldato.ralnono.data.rsp.MineAdListBeanRsp
import mvvm.LoadingToastView

class MineAdListApi(uiActionEvent: LoadingToastView) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    fun requestMineAdList(putPosition: Int, callback: HttpCallback<MineAdListBeanRsp>) {
        request(callback) {
            val services = apiService()
            val param = RequestParam<MaterialIndexParam>()
            param.data = MaterialIndexParam(putPosition)
            val localRsp = services.getMineListAd(param)
            //透传
            if (putPosition != 16) return@request localRsp
            //缓存
            val adRsps = localRsp.data
            // Each material is stamped with the requested position and its parent ad's id, so an
            // ad with id 7 and two materials yields two rows with id 7 and putPosition 16; the
            // returned response objects are changed too.
            adRsps?.forEach {
                it.materials.forEach { mt ->
                    mt.putPosition = putPosition
                    mt.id = it.id
                }
            }
            val materials = adRsps?.firstOrNull()?.materials
            //更新缓存数据
            if (materials.isNullOrEmpty()) {
                try {
                    getAdMaterialDao().deleteByPosition(putPosition)
                } catch (ex: Throwable) {
                    if (!DbWriteGuard.isStorageError(ex)) throw ex
                    DbWriteGuard.logWriteFailure("MineAdListDataSource.deletePositionMineAds", ex)
                }
            } else {
                try {
                    getAdMaterialDao().insertAds(putPosition, materials)
                } catch (ex: Throwable) {
                    if (!DbWriteGuard.isStorageError(ex)) throw ex
                    DbWriteGuard.logWriteFailure("MineAdListDataSource.updateMineAdList", ex)
                }
            }
            localRsp
        }
    }
}
