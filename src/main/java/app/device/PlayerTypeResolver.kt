/*
 * Pure mapping rules for choosing a player type, with no stored state; PlayerTypeApplier calls
 * resolveType and shouldClearTemporaryFallback.
 */
package app.device

internal object PlayerTypeResolver {

    /**
     * Maps openIjk 1 to 0, 2 to 2 and 3 to 1; any other value yields 1 when guangxiSystemFallback
     * is set, otherwise null.
     */
    fun toPlayerTypeOrNull(openIjk: Int, guangxiSystemFallback: Boolean): Int? {
        return when (openIjk) {
            1 -> 0
            2 -> 2
            3 -> 1
            else -> {
                if (guangxiSystemFallback) 1 else null
            }
        }
    }

    fun resolveType(
        requestedType: Int?,
        currentType: Int,
        systemPlayerSupported: Boolean
    ): Int {
        // A null request falls back to currentType, and the result still passes the system-player
        // check.
        val baseType = requestedType ?: currentType
        return applySystemFallback(baseType, systemPlayerSupported)
    }

    fun applySystemFallback(requestedType: Int, systemPlayerSupported: Boolean): Int {
        // Type 1 is the system player; fall back to type 0 when it is not supported
        return if (requestedType == 1 && !systemPlayerSupported) {
            0
        } else {
            requestedType
        }
    }

    fun shouldClearTemporaryFallback(effectiveType: Int, clearOnHardDecodeRequest: Boolean): Boolean {
        return clearOnHardDecodeRequest && effectiveType == 0
    }

    fun shouldUseHardwareDecode(
        mediaCodecOpen: Boolean,
        guangxiTermUnit: Boolean,
        sdkInt: Int
    ): Boolean {
        // && binds tighter than ||, so guangxiTermUnit alone gives true; otherwise both
        // mediaCodecOpen and API 21 or later are required.
        return guangxiTermUnit || mediaCodecOpen && sdkInt >= android.os.Build.VERSION_CODES.LOLLIPOP
    }
}
