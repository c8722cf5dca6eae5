// Replacement for LDNetDiagnoService's ping helper (not served): only the IPv6 test callers use.
package com.netease.LDNetDiagnoService;

public class LDNetPing {
    public static boolean isIpv6(String host) {
        return host != null && host.indexOf(':') >= 0;
    }
}
