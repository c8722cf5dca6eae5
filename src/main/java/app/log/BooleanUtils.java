/*
 * Returns true only when the first flag is set and the second is clear.
 */
package app.log;

public final class BooleanUtils {

    public static boolean isTrueAndNotFalse(boolean first, boolean second) {
        return first && !second;
    }
}
