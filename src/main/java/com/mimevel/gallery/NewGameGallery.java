/*
 * Makes each gallery item a square as wide as the gallery's inner height by rewriting the item's
 * layout width just before the platform adds it.
 */
package com.mimevel.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The new-game screen's gallery of puzzle variants. Each item is as wide as the gallery is tall, so
 * the selected preview stands square in the middle with its neighbours beside it.
 */
public class NewGameGallery extends GalleryView {

    public NewGameGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
                                      boolean preventRequestLayout) {
        // The platform gallery measures the item with this width right after adding it.
        params.width = getHeight() - getPaddingTop() - getPaddingBottom();
        // For a gallery 300 pixels tall with 10 pixels of padding at top and bottom, each item is
        // 280 pixels wide; its height stays as the params set it.
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }
}
