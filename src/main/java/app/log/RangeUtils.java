/*
 * Tests whether size units starting at offset fit inside a positive total. For example, total 10,
 * size 4 and offset 6 passes.
 */
package app.log;

public final class RangeUtils {

    public static boolean canAllocate(long total, long size, long offset) {
        // Offset is checked against total first, so total - offset is never negative and the size
        // test cannot overflow the way offset + size could.
        return total > 0 && size > 0 && offset >= 0 && total >= offset && size <= total - offset;
    }
}
