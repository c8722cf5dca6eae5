/*
 * ANDs a fixed number of boolean outcomes and ignores any extras. For example, with 3 expected,
 * the results true, false, true leave success false and isComplete true.
 */
package app.sdk.util;

public class ResultCollector {
    public boolean success = true;
    public int expected;
    public int received;

    public ResultCollector(int expected) {
        this.expected = expected;
    }

    public boolean isSuccess() {
        return success;
    }

    public void addResult(boolean result) {
        // The lock is on the class, so all instances share one lock.
        synchronized(ResultCollector.class) {
            if (received < expected) {
                success = success & result;
                ++received;
            }
        }
    }

    public boolean isComplete() {
        return received == expected;
    }
}
