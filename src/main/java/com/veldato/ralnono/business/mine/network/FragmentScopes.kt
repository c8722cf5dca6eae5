package com.veldato.ralnono.business.mine.network

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The detection steps of NetworkDetectionFragment run in the fragment's lifecycleScope: on the
 * main thread, or on the IO dispatcher. Both end with the fragment.
 */
fun Fragment.launchMainScope(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch(Dispatchers.Main, block = block)

fun Fragment.launchIoScope(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch(Dispatchers.IO, block = block)
