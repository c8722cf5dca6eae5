/*
 * Factory passed to lazy, giving each BundleSpec its own ThreadLocal for the Bundle.
 */
package app.bundle

import android.os.Bundle

internal object BundleThreadLocalFactory : () -> ThreadLocal<Bundle?> {

    override fun invoke(): ThreadLocal<Bundle?> = ThreadLocal<Bundle?>()
}
