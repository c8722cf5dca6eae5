// Stand-in for the BesTV vendor SDK's result bean (the SDK can't be had): carries a code and a message.
package com.bestv.ott.beans

data class BesTVResult(val resultCode: Int, val resultMsg: String?)
