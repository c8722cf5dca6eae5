package app.extras

import android.app.Activity

import app.bundle.BundleSpec

/**
 * 以 Activity 类型和 extras 规格为类型参数的接口
 */
interface ActivityExtras<T : Activity, out ExtrasSpec : BundleSpec>
