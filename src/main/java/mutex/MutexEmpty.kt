/*
 * Wraps a marker value; toString renders it as Empty[marker].
 */
package mutex

internal class MutexEmpty(
    @JvmField val locked: Any
) {
    override fun toString(): String = "Empty[$locked]"
}
