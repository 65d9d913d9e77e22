// Stands in for the AutoLayout library (com.zhy.autolayout), which no registry serves: only the
// call the app makes, written from its callers.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Scales a view tree drawn for the manifest's "design_width" (px) to the screen's width.
 */
public class AutoUtils {

    private static final int DEFAULT_DESIGN_WIDTH = 720;

    /**
     * Views already scaled. Kept aside because the adapters use the view tags for their holders.
     */
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private AutoUtils() {
    }

    /**
     * Scales sizes, margins, paddings and text sizes of the view and its children, each view once.
     */
    public static void autoSize(View view) {
        if (view == null) {
            return;
        }
        float ratio = (float) view.getResources().getDisplayMetrics().widthPixels / designWidth(view.getContext());
        scale(view, ratio);
    }

    private static void scale(View view, float ratio) {
        synchronized (SCALED) {
            if (!SCALED.add(view)) {
                return;
            }
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = px(lp.width, ratio);
            }
            if (lp.height > 0) {
                lp.height = px(lp.height, ratio);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = px(mlp.leftMargin, ratio);
                mlp.topMargin = px(mlp.topMargin, ratio);
                mlp.rightMargin = px(mlp.rightMargin, ratio);
                mlp.bottomMargin = px(mlp.bottomMargin, ratio);
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(px(view.getPaddingLeft(), ratio), px(view.getPaddingTop(), ratio),
                px(view.getPaddingRight(), ratio), px(view.getPaddingBottom(), ratio));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * ratio);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), ratio);
            }
        }
    }

    /** A non-zero value never scales to 0, so thin lines and small gaps stay visible. */
    private static int px(int value, float ratio) {
        if (value == 0) {
            return 0;
        }
        int scaled = Math.round(value * ratio);
        return scaled == 0 ? (value > 0 ? 1 : -1) : scaled;
    }

    private static int designWidth(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.getInt("design_width", 0) > 0) {
                return meta.getInt("design_width");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through to the default
        }
        return DEFAULT_DESIGN_WIDTH;
    }
}
