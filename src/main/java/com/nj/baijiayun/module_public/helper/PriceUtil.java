/*
 * Converts price text to a double and treats anything unparseable as zero.
 */
package com.nj.baijiayun.module_public.helper;

/**
 * Reads a price text as a number.
 */
public final class PriceUtil {
    private PriceUtil() {
    }

    /** The price as a number; 0 for null, empty or non-numeric text. */
    public static double parsePrice(String price) {
        if (price == null || price.trim().isEmpty()) {
            return 0;
        }
        try {
            // The text is trimmed first, so " 12.50 " gives 12.5, while "abc" reaches the catch
            // and gives 0.
            return Double.parseDouble(price.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
