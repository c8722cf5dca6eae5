package app.session

/**
 * Process-wide holder with no synchronization; null means no token is set.
 * token is the base URL of the server the app talks to (e.g. "http://127.0.0.1:8080/"); it starts
 * from the system property "ralnono.server" and can be assigned before the first call.
 */
object SessionStore {

    var token:String? = System.getProperty("ralnono.server")

}
