package app.session

/**
 * Process-wide holder with no synchronization; null means no token is set.
 */
object SessionStore {

    var token:String? = null

}
