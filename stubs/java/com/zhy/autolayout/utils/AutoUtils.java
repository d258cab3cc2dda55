package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Working replacement for AutoLayout's AutoUtils. Its one rule: a fixed size written in px is in
 * design pixels, scaled by the screen width over the manifest meta-data design_width.
 */
public class AutoUtils {

    private static final String NS = "http://schemas.android.com/apk/res/android";
    private static final Map<ViewGroup.LayoutParams, float[]> PENDING = new WeakHashMap<>();
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private static float designWidth;

    /** Design pixels to screen pixels; a size that isn't 0 stays at least one pixel. */
    public static int getPercentWidthSize(Context c, float px) {
        // Read lazily on first use here; AutoLayout reads design_width when its config is
        // initialised.
        if (designWidth == 0) {
            try {
                designWidth = Float.parseFloat(String.valueOf(c.getPackageManager().getApplicationInfo(
                        c.getPackageName(), PackageManager.GET_META_DATA).metaData.get("design_width")));
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Rounds to the nearest pixel; AutoLayout's getPercentWidthSize truncates toward zero.
        int r = Math.round(px * c.getResources().getDisplayMetrics().widthPixels / designWidth);
        return r != 0 || px == 0 ? r : px > 0 ? 1 : -1;
    }

    /** For the Auto layouts: scales the px size and margins in attrs into lp; px paddings wait for autoChild. */
    public static <T extends ViewGroup.LayoutParams> T autoLayoutParams(Context c, T lp, AttributeSet a) {
        lp.width = size(c, px(a, null, "layout_width")[0], lp.width);
        lp.height = size(c, px(a, null, "layout_height")[0], lp.height);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
            float[] v = px(a, "layout_margin", "layout_marginLeft", "layout_marginTop", "layout_marginRight", "layout_marginBottom");
            m.setMargins(size(c, v[0], m.leftMargin), size(c, v[1], m.topMargin),
                    size(c, v[2], m.rightMargin), size(c, v[3], m.bottomMargin));
        }
        PENDING.put(lp, px(a, "padding", "paddingLeft", "paddingTop", "paddingRight", "paddingBottom"));
        return lp;
    }

    /** For the Auto layouts: a child just added gets the px paddings its attrs held. */
    public static void autoChild(View v) {
        SCALED.add(v);
        float[] p = PENDING.remove(v.getLayoutParams());
        if (p == null) return;
        Context c = v.getContext();
        v.setPadding(size(c, p[0], v.getPaddingLeft()), size(c, p[1], v.getPaddingTop()),
                size(c, p[2], v.getPaddingRight()), size(c, p[3], v.getPaddingBottom()));
    }

    /** Scales, once, the fixed sizes, margins and paddings of view and its descendants that no Auto layout scaled. */
    public static void autoSize(View view) {
        if (SCALED.add(view)) {
            Context c = view.getContext();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                if (lp.width > 0) lp.width = getPercentWidthSize(c, lp.width);
                if (lp.height > 0) lp.height = getPercentWidthSize(c, lp.height);
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                    m.setMargins(getPercentWidthSize(c, m.leftMargin), getPercentWidthSize(c, m.topMargin),
                            getPercentWidthSize(c, m.rightMargin), getPercentWidthSize(c, m.bottomMargin));
                }
            }
            view.setPadding(getPercentWidthSize(c, view.getPaddingLeft()), getPercentWidthSize(c, view.getPaddingTop()),
                    getPercentWidthSize(c, view.getPaddingRight()), getPercentWidthSize(c, view.getPaddingBottom()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) autoSize(g.getChildAt(i));
        }
    }

    private static int size(Context c, float px, int old) {
        return px == px ? getPercentWidthSize(c, px) : old;
    }

    /** The named attributes' px values (NaN where not px); the first four take all's value when all is written. */
    private static float[] px(AttributeSet a, String all, String... names) {
        String g = all == null ? null : a.getAttributeValue(NS, all);
        float[] r = new float[names.length];
        for (int i = 0; i < r.length; i++) {
            String v = g != null && i < 4 ? g : a.getAttributeValue(NS, names[i]);
            r[i] = v != null && v.endsWith("px") ? Float.parseFloat(v.substring(0, v.length() - 2)) : Float.NaN;
        }
        return r;
    }
}
