/*
 * Holds the log tag used by the pay package's logging.
 */
@file:JvmName("PayUtilsKt")

package com.veldato.ralnono.pay

const val TAG = "MddPay"
