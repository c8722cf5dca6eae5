/*
 * Factory passed to lazy, giving each BundleSpec its own ThreadLocal for the read-only flag.
 */
package app.bundle

internal object ReadOnlyThreadLocalFactory : () -> ThreadLocal<Boolean?> {

    override fun invoke(): ThreadLocal<Boolean?> = ThreadLocal<Boolean?>()
}
