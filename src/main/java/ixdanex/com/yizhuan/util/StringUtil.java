package ixdanex.com.yizhuan.util;

/**
 * String helpers.
 */
public class StringUtil {

    /** Null, or nothing but blanks. */
    public static boolean isEmpty(String s) {
        // trim drops every char up to U+0020, so "  \t" counts as empty.
        return s == null || s.trim().length() == 0;
    }
}
