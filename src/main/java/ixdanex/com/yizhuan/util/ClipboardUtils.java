/*
 * Copies text as an unlabelled plain-text clip, replacing whatever the clipboard held, then
 * confirms with a short toast.
 */
package ixdanex.com.yizhuan.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * Puts text on the clipboard and tells the user.
 */
public class ClipboardUtils {

    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
    }
}
