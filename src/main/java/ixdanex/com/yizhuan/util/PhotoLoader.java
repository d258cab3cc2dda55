package ixdanex.com.yizhuan.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ixdanex.com.yizhuan.R;

/**
 * Loads a picture URL into a view, with the default picture while loading and on error.
 */
public class PhotoLoader {

    public static void displayPhoto(Context context, String url, ImageView view) {
        // The load is tied to the context's lifecycle. One picture serves both while loading and
        // on failure.
        Glide.with(context).load(url).placeholder(R.mipmap.default_pictrue).error(R.mipmap.default_pictrue).into(view);
    }
}
