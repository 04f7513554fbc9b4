/*
 * Returns true for null, empty, or all-whitespace strings, as a boxed Boolean.
 */
package com.alroro.gaurav.alroro.mActivity;

public class StringUtils {

    public static Boolean isBlank(String str) {
        return str == null || str.trim().isEmpty() || str.length() <= 0;
    }
}
