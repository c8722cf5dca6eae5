package app.device

import com.google.gson.Gson

/** The one Gson the network layer parses replies with (LogHelper's). */
fun getGson(): Gson = gson

