package app.device

import com.google.gson.Gson

private val sharedGson: Gson by lazy { Gson() }

/** The one Gson the network layer parses replies with. */
fun getGson(): Gson = sharedGson

