/*
 * Sums a list of integers after treating null and negative entries as zero and raising the
 * multiplier to at least one.
 */
package app.device;

import java.util.List;

public final class WeightCalculator {
    public static int sumWeights(List<Integer> list, int multiplier) {
        int total = 0;
        for (Integer weight : list) {
            total += weightOf(weight == null ? 0 : weight.intValue(), multiplier);
        }
        return total;
    }

    public static int weightOf(int value, int multiplier) {
        // Value -3 with multiplier 0 gives 0 * 1 = 0, while value 4 with multiplier 0 gives 4 * 1
        // = 4.
        return Math.max(value, 0) * atLeastOne(multiplier);
    }

    public static int atLeastOne(int value) {
        return Math.max(value, 1);
    }
}
