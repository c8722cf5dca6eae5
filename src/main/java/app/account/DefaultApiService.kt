/*
 * Provides a BaseApiService singleton with no LoadingToastView, whose Retrofit comes from
 * ServiceLocator.
 */
package app.account

import retrofit2.Retrofit
import di.ServiceLocator

/**
 * 功能: 不关联LoadingToastView的默认api服务
 */
object DefaultApiService : BaseApiService<Any>(null, Any::class.java) {

    fun createRetrofit(): Retrofit {
        return ServiceLocator.retrofitFor(this)
    }

}
