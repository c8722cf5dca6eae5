/*
 * Times an HTTP HEAD request sent straight to an IP on port 80. The domain travels in the Host
 * header, so a virtual host can answer. It returns the elapsed milliseconds, or -1 on failure. The
 * probe is always enabled and reports priority 20, between the TCP probes (10 and 15) and the
 * HTTPS probe (25).
 */
package app.ping.probe;

import java.net.HttpURLConnection;
import java.net.URL;

import app.ping.PingProbe;

/**
 * Host header 优化：使用目标 IP 作为 URL，Host header 设置为传入的域名
 */
public class HttpPingProbe extends PingProbe {
    @Override
    public int measureLatency(String ip, String host) {
        HttpURLConnection conn = null;
        try {
            // 构造 URL，使用 IP 地址（IPv6 地址需加方括号）
            String urlStr = "http://" + (ip != null && ip.contains(":") && !ip.startsWith("[") ? "[" + ip + "]" : ip) + "/";
            URL url = new URL(urlStr);

            // The timing covers connection setup as well as the response.
            long startTime = System.currentTimeMillis();
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("HEAD");
            if (host != null && !host.isEmpty()) {
                conn.setRequestProperty("Host", host);
            }
            // Redirects are not followed, so a 3xx reply ends the measurement.
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            int responseCode = conn.getResponseCode();
            long endTime = System.currentTimeMillis();
            // Any positive status counts, including 4xx and 5xx; a reply that is not valid HTTP
            // gives -1 from getResponseCode and falls through.
            if (responseCode > 0) {
                return (int) (endTime - startTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return -1;
    }

    @Override
    public int getPriority() {
        return 20;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
