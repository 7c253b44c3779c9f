/*
 * Static helpers that pass the context to DisplayUtil and return its width or height in dp
 * unchanged, with nothing cached here.
 */
package com.mimevel.util;

import android.content.Context;

import app.util.DisplayUtil;

/**
 * The middle version's name for the display size in dp (app.util.DisplayUtil).
 */
public final class ScreenMetrics {
    private ScreenMetrics() {
    }

    public static float getWidthDp(Context context) {
        return DisplayUtil.screenWidthDp(context);
    }

    public static float getHeightDp(Context context) {
        return DisplayUtil.screenHeightDp(context);
    }
}
