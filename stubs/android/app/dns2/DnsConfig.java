// Stand-in for the HttpDns engine (a vendor DNS-over-HTTP SDK that can't be had): it resolves
// nothing, so every caller falls back to the system resolver.
package app.dns2;

import android.app.Application;

public class DnsConfig {
    /** HttpDns lookups for media hosts; off, as no engine is present. */
    public static boolean enabled = false;

    /** HttpDns for the API client; off, as no engine is present. */
    public static boolean httpDnsEnabled = false;

    private static final DnsConfig INSTANCE = new DnsConfig();

    public static void init(Application application) {
    }

    public static DnsConfig getInstance() {
        return INSTANCE;
    }

    public static DnsConfig instance() {
        return INSTANCE;
    }

    /** Records for host, or null: this stand-in knows none. */
    public DnsRecord[] resolve(String host) {
        return null;
    }

    public DnsRecord[] resolveFromCache(String host) {
        return null;
    }

    public DnsRecord[] getDnsRecords(String host) {
        return null;
    }

    public DnsRecord[] query(String host) {
        return null;
    }

    public static void setIpUsable(String host, String ip, boolean usable) {
    }
}
