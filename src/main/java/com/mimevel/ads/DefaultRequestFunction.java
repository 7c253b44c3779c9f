/*
 * Turns the banner container it is applied to into the house-ad view that AdConfigBuilder
 * inflates.
 */
package com.mimevel.ads;

import android.widget.FrameLayout;

/**
 * The default house-ad factory: asks AdConfigBuilder.inflateView for a view in the banner
 * container.
 */
public final class DefaultRequestFunction implements java.util.function.Function {

    @Override
    public final Object apply(Object object) {
        // Any input other than a FrameLayout throws ClassCastException.
        return AdConfig.AdConfigBuilder.inflateView((FrameLayout) object);
    }
}
