package com.veldato.players.palyer.core.utils;

/**
 * Numbers from the server's strings: anything that is not a number reads as 0.
 */
public class NumberUtil {
    public static int stringToInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String value) {
        return stringToInt(value);
    }
}
