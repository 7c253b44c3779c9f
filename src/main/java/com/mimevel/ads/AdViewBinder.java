/*
 * Both static methods have empty bodies, so calling them changes nothing.
 */
package com.mimevel.ads;

import android.view.View;

public abstract class AdViewBinder {
    public static void setAdVisible(AdBanner adBanner, boolean visible) {
    }

    public static void bindView(AdBanner adBanner, View contentView) {
    }
}
