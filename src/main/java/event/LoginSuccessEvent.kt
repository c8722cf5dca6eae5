package event

/**
 * Posted after a sign-in succeeded (login page, H5 login poll), the counterpart of app.event.LogoutEvent.
 */
class LoginSuccessEvent(val msg: String)
