package android.support.v4.app;

import android.app.Activity;

/** Stands in for the support library's ActivityCompat: hands the request on to the activity. */
public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Forwards on every API level, unlike the library.
        activity.requestPermissions(permissions, requestCode);
    }
}
