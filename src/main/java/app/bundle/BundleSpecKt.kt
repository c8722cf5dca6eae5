/*
 * Extension functions that write values into the calling thread's Bundle of a BundleSpec; a write
 * fails with IllegalStateException when the spec is read-only or when no Bundle is set for the
 * calling thread.
 */
package app.bundle

import android.os.Bundle
import kotlin.properties.ReadWriteProperty

operator fun BundleSpec.set(key: String, value: Any?) = putBundleValue(key, value)

/**
 * Returns the single shared BundleDelegateHolder, cast to the requested value type.
 */
fun <T : Any?> BundleSpec.Delegate(): ReadWriteProperty<BundleSpec, T> =
    BundleDelegateHolder as ReadWriteProperty<BundleSpec, T>

@Suppress("NOTHING_TO_INLINE")
private inline fun BundleSpec.requireBundle(): Bundle =
    bundle ?: throw IllegalStateException("Bundle property accessed outside with() function! Thread: ${Thread.currentThread()}")

private fun BundleSpec.putBundleValue(key: String, value: Any?) {
    if (readOnly) throw IllegalStateException("The BundleSpec is in read only mode! If you're trying to mutate extras of an Activity, use putExtras instead of withExtras.")
    BundleWriter.put(requireBundle(), key, value)
}
