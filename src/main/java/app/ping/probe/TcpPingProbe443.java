package app.ping.probe;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import app.ping.PingProbe;

/**
 * TCP 443 端口探测器
 * 尝试连接目标 IP 的 443 端口，测量 TCP 层延迟
 */
public class TcpPingProbe443 extends PingProbe {

    /**
     * Times only the TCP handshake to port 443; no data is sent. A timeout, refusal or null ip
     * (InetSocketAddress rejects it) all end in -1.
     */
    @Override
    public int measureLatency(String ip, String host) {
        long startTime = 0; // 开始计时
        long endTime = 0;   // 结束计时
        Socket socket = null; // 已创建的 socket 引用，便于在异常时关闭
        try {
            // 记录 TCP 连接开始时间
            startTime = System.currentTimeMillis();
            // 创建新的 TCP Socket
            socket = new Socket();
            // 尝试连接目标主机 443 端口，超时时间为 5000 毫秒
            socket.connect(new InetSocketAddress(ip, 443), 5000);

            // 连接成功，计算 TCP 握手耗时
            endTime = System.currentTimeMillis();

            // 返回连接耗时（毫秒）
            return (int) (endTime - startTime);
        } catch (Exception e) {
            // 记录异常并返回 -1 表示探测失败
            e.printStackTrace();
        } finally {
            // 关闭 socket 释放资源
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 发生异常或端口不可达，返回 -1
        return -1;
    }

    @Override
    public int getPriority() {
        // TCP 80 is 10, TCP 443 is 15, HTTP is 20, HTTPS is 25.
        return 15;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
