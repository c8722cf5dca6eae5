// Stand-in for the third-party ad SDK's log callback (SDK not served): where the SDK's Logger sends its lines.
package adlog;

public interface LogCallback {
    void exception(String tag, Throwable msg);

    void error(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);
}
