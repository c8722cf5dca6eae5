/*
 * Provides one lazily created logger whose first creation also starts a background HandlerThread
 * with a Handler on its looper. Both logging methods write straight to LogUtils under the
 * MddHttpdns tag on the calling thread.
 */
package httpdns;

import android.os.Handler;
import android.os.HandlerThread;

import com.blankj.utilcode.util.LogUtils;

public class HttpdnsLogger {

    public static HttpdnsLogger instance;
    public static Handler handler;
    public static HandlerThread logThread;
    public static int maxLogCount = 50;
    /**
     * One hour: 1000*60*60 = 3,600,000 ms.
     */
    public static long expireMillis = 1000*60*60;
    public static final Object lock = new Object();
    public static void startLogThread() {
        if (logThread == null) {
            logThread = new HandlerThread("logThread");
            logThread.start();

            //将LooperThread中的Looper对象交给handler处理，由于耗时任务在子线程中去执行，所以也就是在子线程中处理了
            handler = new Handler(logThread.getLooper());
        }
    }

    /**
     * Double-checked creation: the second null test inside the lock keeps two racing threads from
     * each starting a thread and an instance.
     */
    public static HttpdnsLogger getInstance() {
        if(instance == null) {
            synchronized (lock) {
                if(instance == null) {
                    startLogThread();
                    instance = new HttpdnsLogger();
                }
            }
        }
        return instance;
    }


    public void logMessage(int type, String host, String des) {
        LogUtils.d("MddHttpdns", "type:"+type,"action:"+host,"body:"+des);
    }

    public void logMessageDetailed(int type, final String action, final String body, final boolean immediately) {
        LogUtils.d("MddHttpdns", "type:"+type,"action:"+action,"body:"+body);
    }
}
