/*
 * Holds the optional VIP and normal corner mark configs shared across the app.
 */
package app.device

import com.veldato.ralnono.data.rsp.CornerMarkInfo

object CornerMarkStore {
    var vipCornerMark: CornerMarkInfo? = null
    var normalCornerMark: CornerMarkInfo? = null
}
