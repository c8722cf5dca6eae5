/*
 * Abstract coroutine scope type returned by the lifecycle scope helpers.
 */
package app.coroutinescope

import kotlinx.coroutines.CoroutineScope

abstract class CoroutineScopeBase : CoroutineScope
