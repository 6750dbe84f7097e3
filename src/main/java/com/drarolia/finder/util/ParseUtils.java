package com.drarolia.finder.util;

/**
 * A static class to provide util routines to work with numbers represented as strings
 * using user defined defaults
 */
public final class ParseUtils {
    /**
     * Returns def for null, empty or unparseable input; def itself may be null.
     */
    public static Double parseDouble(String input, Double def) {
        // Null is checked first because Double.parseDouble throws NullPointerException for it,
        // which the catch below does not handle.
        if (input != null && !input.isEmpty()) {
            try {
                // parseDouble trims spaces and accepts forms such as "1e3" and "NaN", so those do
                // not fall back to def.
                return Double.parseDouble(input);
            } catch (NumberFormatException e) {
                // fall back to the default
            }
        }
        return def;
    }

    /**
     * Also returns def for values outside the int range, because parseInt throws for them.
     */
    public static Integer parseInteger(String input, Integer def) {
        if (input != null && !input.isEmpty()) {
            try {
                // Unlike parseDouble, parseInt does not trim, so " 5" falls back to def.
                return Integer.parseInt(input);
            } catch (NumberFormatException e) {
                // fall back to the default
            }
        }
        return def;
    }
}
