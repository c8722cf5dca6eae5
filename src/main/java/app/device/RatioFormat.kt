/*
 * Formats an Int as hundredths and drops trailing zeros: 1234 gives "12.34" and 150 gives "1.5".
 */
package app.device

import java.text.DecimalFormat

private val decimalFormat by lazy { DecimalFormat("#.##") }

internal fun Int.formatHundredths(): String {
    return decimalFormat.format(toFloat() / 100)
}
