package app.ping.probe;

import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.dns2.ConfigFlags;
import app.ping.PingProbe;

/**
 * HTTPS 探测器
 * 建立 TLS 连接并发送 HEAD 请求，测量 HTTPS 延迟
 * 通过 SNI（Server Name Indication）和 Host header 传递域名
 * 通过反射调用 SSLParameters.setServerNames 以避免编译期 API 差异
 */
public class HttpsPingProbe extends PingProbe {
    @Override
    public boolean isEnabled() {
        return ConfigFlags.httpsEnabled;
    }

    @Override
    public int measureLatency(String ip, String host) {
        long startTime = 0; // 开始计时
        long endTime = 0;   // 结束计时
        Socket socket = null; // 已创建的 socket 引用，便于在异常时关闭
        // The measured span covers TCP connect, TLS handshake, writing the request and reading the
        // status line.
        try {
            // 记录 TLS 连接与请求开始时间
            startTime = System.currentTimeMillis();
            // 创建默认 SSL 套接字
            SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            socket = sslSocket;
            // 通过 TCP 连接到目标 IP 443 端口
            sslSocket.connect(new InetSocketAddress(ip, 443), 5000);
            // Set after connect, so the handshake and readLine each block at most 5 s; connect has
            // its own 5 s limit.
            sslSocket.setSoTimeout(5000);

            // 为支持 SNI 证书，在握手前应用 host 作为 server name
            applySniHostname(sslSocket, host);

            // 执行 TLS 握手
            sslSocket.startHandshake();

            // 发送简单 HEAD 请求（最小化开销）
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(sslSocket.getOutputStream()));
            String hostHeaderValue = (host != null && !host.isEmpty()) ? host : ip; // 若 host 为空则回退到 ip
            writer.write("HEAD / HTTP/1.1\r\n");
            writer.write("Host: " + hostHeaderValue + "\r\n");
            // With Connection: close and only the first line read, the rest of the reply is
            // dropped when the socket closes.
            writer.write("Connection: close\r\n");
            writer.write("\r\n");
            writer.flush();

            // 读取服务器响应状态行
            BufferedReader reader = new BufferedReader(new InputStreamReader(sslSocket.getInputStream()));
            // Only a line starting with "HTTP/" counts; null (stream closed before any line) gives
            // -1.
            String response = reader.readLine();
            // 记录接收响应完成时间
            endTime = System.currentTimeMillis();

            // 检查是否收到有效响应（以 "HTTP/" 开头）
            if (response != null && response.startsWith("HTTP/")) {
                // 返回总耗时（毫秒）
                return (int) (endTime - startTime);
            }
        } catch (Exception e) {
            // 记录异常并返回 -1 表示探测失败
            e.printStackTrace();
        } finally {
            // Closing the socket also closes the reader and writer built on its streams.
            if (socket != null) {
                try {
                    socket.close(); // 关闭 socket
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 发生异常或响应不合法，返回 -1
        return -1;
    }

    /**
     * 如果能获取到 SSLParameters 并调用 setServerNames，则把 host 作为 SNI 传给服务器。
     * 兼容低版本 Android 时，仅在 Build.VERSION.SDK_INT >= 24 时尝试反射调用。
     */
    public final void applySniHostname(SSLSocket sslSocket, String host) {
        // With no host, or below API 24, no server name is set and the handshake uses the socket
        // defaults.
        if (host == null || host.isEmpty() || sslSocket == null) {
            return;
        }

        // 仅在 Android N (API 24)+ 支持 SNIHostName
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            return;
        }

        // Reflection keeps SNIHostName out of compile-time linking; the parameters only take
        // effect because they are written back before startHandshake.
        try {
            SSLParameters params = sslSocket.getSSLParameters();
            Class<?> sniHostNameClass = Class.forName("javax.net.ssl.SNIHostName");
            Object sniHost = sniHostNameClass.getConstructor(String.class).newInstance(host);
            List<Object> serverNames = java.util.Collections.singletonList(sniHost);
            Method setServerNames = SSLParameters.class.getMethod("setServerNames", List.class);
            setServerNames.invoke(params, serverNames);
            sslSocket.setSSLParameters(params);
        } catch (Throwable ignored) {
            // 任何反射或 API 不可用时忽略，不影响主流程
        }
    }

    @Override
    public int getPriority() {
        // Relative to the other probes: TCP 80 is 10, TCP 443 is 15, HTTP is 20, HTTPS is 25.
        return 25;
    }
}
