package ixdanex.com.yizhuan.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling and saving (the avatar upload).
 */
public class ImageUtils {

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Saves the bitmap as a JPEG under external storage and returns its path. */
    public static String saveBitmapToSDCrad(Bitmap bitmap) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "yizhuan");
        dir.mkdirs();
        // The millisecond timestamp gives each call its own file, so earlier avatars are not
        // overwritten.
        File file = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // Closed even when compress throws. mkdirs' result is unchecked, so a missing
            // directory shows up as FileNotFoundException from the stream.
            out.close();
        }
        return file.getAbsolutePath();
    }
}
