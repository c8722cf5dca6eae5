/*
 * Measures how long a TCP connect to port 80 of the given IP takes, with a 5000 ms timeout. No
 * data is sent, and the host argument is ignored. It returns the milliseconds, or -1 when the
 * connect throws. The probe is always enabled and reports priority 10, the lowest of the probes
 * here.
 */
package app.ping.probe;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import app.ping.PingProbe;

public class TcpPingProbe80 extends PingProbe {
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
            // 尝试连接目标主机 80 端口，超时时间为 5000 毫秒
            socket.connect(new InetSocketAddress(ip, 80), 5000);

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
                // The result is already decided before the close, so a close failure is only
                // printed and does not change the return value.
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
        return 10;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
