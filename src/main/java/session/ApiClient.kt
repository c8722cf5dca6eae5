package session

import app.remote.LoginApi

/**
 * The app's own login API, handed to the vendor sign-in SDK (HomeActivity.startLoginFlow).
 */
object ApiClient {
    fun authApi(): LoginApi = LoginApi(null)
}
