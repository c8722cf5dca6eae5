// Stand-in for the HttpDns engine's answer record (see DnsConfig): one resolved address.
package app.dns2;

public class DnsRecord {
    public final String ip;
    public final String url;

    public DnsRecord(String ip) {
        this.ip = ip;
        this.url = ip;
    }

    @Override
    public String toString() {
        return ip;
    }
}
