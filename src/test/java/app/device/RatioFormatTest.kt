package app.device

import org.junit.Assert.assertEquals
import org.junit.Test

class RatioFormatTest {

    /** Prices come in cents and show as yuan with at most two decimals, trailing zeros dropped. */
    @Test
    fun centsShowAsYuanWithAtMostTwoDecimals() {
        assertEquals("19.9", 1990.formatHundredths())
        assertEquals("12.34", 1234.formatHundredths())
        assertEquals("12", 1200.formatHundredths())
        assertEquals("0.05", 5.formatHundredths())
    }
}
