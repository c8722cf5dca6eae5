/*
 * Suspending lock acquisition and non-suspending release, each with an optional owner.
 */
package mutex

public interface Mutex {

    public suspend fun lock(owner: Any? = null)

     fun unlock(owner: Any? = null)
}
