/*
 * Small integer helpers: lenient parsing with a fallback, and the largest or smallest element of
 * an array.
 */
package com.welvitro.util;

public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * Returns defaultValue for null or for text that is not a whole number.
     */
    public static int parseInteger(String text, int defaultValue) {
        if (text == null)
            return defaultValue;

        try {
            // Text such as "12a", or a number beyond int range, makes parseInt throw, so the
            // default is returned.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int max(int[] values) {
        // values must hold at least one element, because an empty array makes values[0] throw.
        int max = values[0];
        for (int i = 1; i < values.length; i++) {
            max = Math.max(max, values[i]);
        }
        return max;
    }

    public static int min(int[] values) {
        int min = values[0];
        for (int i = 1; i < values.length; i++) {
            min = Math.min(min, values[i]);
        }
        return min;
    }
}
