/*
 * Resolves a host through the DnsConfig singleton, then through the system resolver, logging each
 * address; errors are logged, never thrown.
 */
package app.dns2;

import android.util.Log;

import java.net.InetAddress;

/**
 * 记录域名解析结果的工具类
 */
public class DnsLookupUtil {
    private static final String TAG = "DNSLookupUtil";

    /**
     * 同时使用HTTPDNS和系统DNS解析域名并记录日志
     * @param host 要解析的域名
     */
    public static void resolveAndLog(String host) {
        // Both lookups share one try, so an exception from the first skips the system lookup.
        try {
            // 使用HTTPDNS解析
            DnsRecord[] records = DnsConfig.getInstance().resolve(host);
            if (records != null) {
                for (DnsRecord record : records) {
                    // Null arrays and null entries are skipped rather than logged.
                    if (record != null) {
                        Log.d(TAG, "HTTPDNS解析结果: " + record.toString());
                    }
                }
            }
            
            // 使用系统DNS解析
            InetAddress[] systemRecords = InetAddress.getAllByName(host);
            for (InetAddress record : systemRecords) {
                Log.d(TAG, "系统DNS解析结果: " + record.getHostAddress());
            }
        } catch (Exception e) {
            Log.e(TAG, "域名解析错误: ", e);
        }
    }
}
