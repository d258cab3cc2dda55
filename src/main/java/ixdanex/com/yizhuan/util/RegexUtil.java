package ixdanex.com.yizhuan.util;

/**
 * Input checks.
 */
public class RegexUtil {

    /** An 11-digit mainland mobile number. */
    public static boolean isMobileNO(String mobile) {
        // 13812345678 passes. 12812345678 fails on its second digit, and ten-digit numbers fail.
        return mobile.matches("^1[3-9]\\d{9}$");
    }
}
