/*
 * OkHttp interceptor that retries a failed call against spare hosts registered for an Integer
 * request tag. intercept sends the request unchanged first. If AdConfig2.spareHostEnabled is set
 * and the result is not HTTP 200 or an IOException occurred, it rewrites only the URL's host and
 * tries each spare host for that tag in insertion order until one answers 200 with a body.
 * isOkhttpVersionAtLeast decides whether the chain's transmitter is released before each retry,
 * which happens for OkHttp 3.14.0 and later. addSpareHost fills spareHosts and returns this, so
 * calls can be chained.
 */
package ad.data;

import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ad.manager.AdConfig2;
import app.sdk.util.AdLog;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Version;
import okhttp3.internal.http.RealInterceptorChain;

public class SpareHostInterceptor implements Interceptor {
    // 请求tag与备用域名列表的对应关系
    public SparseArray<List<String>> spareHosts;

    /**
     * Creates the map and the tag's list on first use; a host added twice is tried twice.
     */
    public SpareHostInterceptor addSpareHost(int tag, String host) {
        if (spareHosts == null) {
            spareHosts = new SparseArray<>();
        }
        List<String> hosts = spareHosts.get(tag);
        if (hosts == null) {
            hosts = new ArrayList<>();
            spareHosts.put(tag, hosts);
        }
        hosts.add(host);
        return this;
    }

    /**
     * Takes the version part of Version.userAgent(), e.g. 3.12.1 from okhttp/3.12.1, and compares
     * it with the limit number by number. Against 3.14.0, 3 equals 3 and then 12 < 14, so it
     * returns false. If all shared parts match, any extra limit parts must be 0, so 3.14 meets
     * 3.14.0. A non-numeric part such as 0-RC1 gives false, and a null or empty limit gives true.
     */
    public final boolean isOkhttpVersionAtLeast(String version) {
        if (version == null || version.isEmpty()) return true;
        String userAgent = Version.userAgent();
        String[] userAgents = userAgent.split("/");
        if (userAgents.length <= 1) return false;
        userAgent = userAgents[1];
        AdLog.debug("okhttp3 version=" + userAgent);
        String[] versions = userAgent.split("\\.");
        String[] limitVersions = version.split("\\.");
        int versionLength = versions.length;
        int limitLength = limitVersions.length;
        int length = versionLength > limitLength ? limitLength : versionLength;
        for (int i = 0; i < length; i++) {
            int v1;
            int v2;
            try {
                v1 = Integer.parseInt(versions[i]);
                v2 = Integer.parseInt(limitVersions[i]);
            } catch (Exception e) {
                return false;
            }
            if (v1 > v2) {
                return true;
            }
            if (v1 < v2) {
                return false;
            }
        }
        if (versionLength >= limitLength) return true;
        int v;
        for (int i = versionLength; i < limitLength; i++) {
            try {
                v = Integer.parseInt(limitVersions[i]);
            } catch (Exception e) {
                return false;
            }
            if (v > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        AdLog.debug("call request interceptor, tag: " + request.tag());
        Response response = null;
        IOException exception = null;
        // -1 marks that no response arrived, so a thrown IOException also counts as a failure in
        // the status check below.
        int statusCode = -1;
        try {
            response = chain.proceed(request);
            statusCode = response.code();
        } catch (IOException e) {
            exception = e;
            AdLog.debug("request formal host fail, error=" + e.getLocalizedMessage());
        }
        if (!AdConfig2.spareHostEnabled) {
            if (response == null) {
                throw exception;
            }
            return response;
        }
        // Any code other than 200 starts the fallback, including redirects and 204.
        if (statusCode != 200) {
            if (spareHosts != null) {
                AdLog.debug("request formal host fail, code=" + statusCode);
                // Only an Integer tag selects a host list; any other tag skips the fallback and
                // the original result is used.
                List<String> hostValues = request.tag() instanceof Integer ? spareHosts.get((Integer) request.tag()) : null;
                if (hostValues != null && hostValues.size() > 0) {
                    // The URL builder keeps scheme, port, path and query, and builder2 keeps
                    // method, headers and body, so each retry differs from the original only in
                    // host.
                    HttpUrl.Builder builder = request.url().newBuilder();
                    Request.Builder builder2 = request.newBuilder();
                    boolean version313 = isOkhttpVersionAtLeast("3.14.0");
                    for (String host : hostValues) {
                        HttpUrl url = builder.host(host)
                                .build();
                        AdLog.debugValues("use spare host: ", host, ", url: ", url.toString());
                        // The previous response is closed before the next attempt so that its
                        // connection is released.
                        if (response != null && response.body() != null) {
                            response.close();
                        }
                        if (version313) {
                            AdLog.debug("release transmitter cache");
                            ((RealInterceptorChain) chain).transmitter().exchangeDoneDueToException();// 释放transmitter缓存
                        }
                        // An IOException from a spare host is not caught here; it leaves the
                        // interceptor and the remaining hosts are skipped.
                        response = chain.proceed(builder2.url(url).build());
                        // If no host answers 200 with a body, the loop ends and the last spare
                        // host's response is returned.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // response is null only when the original call threw and no spare host was tried, so the
        // original IOException is rethrown.
        if (response == null) {
            throw exception;
        }
        return response;
    }
}
