// Stand-in for the vendor payment SDK (can't be had): the pre-order goes to the app's own server, the
// device is never ready for the vendor's own payment, so no vendor order is submitted (unpaid).
package com.veldato.ralnono.pay

import app.account.BaseApiService

object PayImplement : IPay {
    private val api by lazy { BaseApiService(null, PayApi::class.java) }

    override val service: PayApi?
        get() = api.getService()

    override fun isReadyForPayment(): Boolean = false

    /** Submits the pre-order to the vendor; the stand-in has no vendor to submit to. */
    suspend fun submitOrder(preOrderId: String, rewardCode: String): Result<Map<String, String>> =
        Result.failure(PayException("vendor payment not available", 5110))

    /** The vendor's pay page for the submitted order; none without the vendor. */
    suspend fun getThirdPayUrl(isRenew: Boolean, params: Map<String, String>): Result<String> =
        Result.failure(PayException("vendor payment not available", 5110))
}
