package app.device

import com.google.gson.Gson

/** The one Gson the network layer parses replies with (LogHelper's). */
fun getGson(): Gson = gson


/** The daily logout at a fixed time is a partner build's switch; this build is not one. */
fun isLogoutInterceptorEnabled(): Boolean = false

/** Visitors get a visitor token from the server unless a build switches the flow off. */
fun isVisitorAuthDisabled(): Boolean = false
