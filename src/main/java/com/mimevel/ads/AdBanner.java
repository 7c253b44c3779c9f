/*
 * Gives banners default behaviour for showing, hiding and binding the content view by passing the
 * banner itself to AdViewBinder's static helpers.
 */
package com.mimevel.ads;

import android.view.View;

/**
 * A banner that can be shown or hidden and that keeps the content view clear of itself. Default
 * bodies live in AdViewBinder.
 */
public interface AdBanner {
    default void setEnabled(boolean enabled) {
        AdViewBinder.setAdVisible(this, enabled);
    }

    default void setContentView(View contentView) {
        AdViewBinder.bindView(this, contentView);
    }
}
