/*
 * Treats the device as an emulator when any one of several Build fields (fingerprint, model,
 * product, hardware, manufacturer) carries a known emulator marker; every check is case-sensitive.
 */
package ixdanex.com.yizhuan.util;

import android.content.Context;
import android.os.Build;

/**
 * Tells from Build's properties whether the app runs on an emulator.
 */
public class EmulatorUtil {

    public static boolean CheckEmulatorBuild(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("sdk") || Build.MODEL.contains("Emulator")
                || Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MANUFACTURER.contains("Genymotion");
    }
}
