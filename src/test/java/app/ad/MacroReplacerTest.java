/*
 * Checks MacroReplacer's URL substitutions. Device macros take their values from AdConfig2's
 * static fields, both raw and as a 32-character MD5 of the value with colons removed, while a
 * macro that has no value set, such as %imei%, stays as it is. The play macros are applied by
 * chaining three calls.
 */
package app.ad;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import ad.manager.AdConfig2;
import app.sdk.util.MacroReplacer;
import app.sdk.util.Md5Utils;

public class MacroReplacerTest {
    /**
     * AdConfig2's fields are static, so they are reset after each test to keep other tests from
     * seeing them.
     */
    @After
    public void clear() {
        AdConfig2.ethernetMac = null;
        AdConfig2.sn = null;
    }

    @Test
    public void macrosTakeTheDeviceValuesAndTheirMd5WithoutColons() {
        AdConfig2.ethernetMac = "00:11:22:AA:BB:CC";
        AdConfig2.sn = "SN42";
        String url = MacroReplacer.replaceMacros("http://t/a?m=%mac_o%&mh=%mac%&s=%sn_o%&sh=%sn%&i=%imei%");
        assertEquals("http://t/a?m=00:11:22:AA:BB:CC&mh=" + Md5Utils.md5Of("001122AABBCC")
                + "&s=SN42&sh=" + Md5Utils.md5Of("SN42") + "&i=%imei%", url);
        assertEquals(32, Md5Utils.md5Of("001122AABBCC").length());
    }

    @Test
    public void playMacrosTakePositionTimesAndProgram() {
        // Applied innermost first: the program id "v9", then position 3, then the times 15000 and
        // 1700000000000.
        String url = MacroReplacer.replaceTimes(MacroReplacer.replacePosition(
                MacroReplacer.replaceProgramId("p=%prog_i%&ps=%ps%&te=%te%&ts=%ts%", "v9"), 3), 15000, 1700000000000L);
        assertEquals("p=v9&ps=3&te=15000&ts=1700000000000", url);
    }
}
