/*
 * Adapts the platform Gallery's listeners so callers receive this GalleryView instead of a generic
 * AdapterView. Each setter wraps the given listener and installs the wrapper with super, which
 * replaces any earlier one; release installs null for both.
 */
package com.mimevel.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * A horizontal strip of adapter views that keeps the selected one in its centre, built on the
 * platform's Gallery. Its listeners are handed this view.
 */
public class GalleryView extends Gallery {

    /**
     * Hears when an item becomes the selected one, and when the selection is lost.
     */
    public interface GalleryListener {
        void onItemSelected(GalleryView parent, View view, int position, long id);

        void onSelectionChanged(GalleryView view);
    }

    /**
     * Hears a click on an item.
     */
    public interface ItemClickListener {
        void onItemClick(GalleryView parent, View view, int position, long id);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is an overload, not an override: the platform setter that takes an AdapterView listener
     * is still callable and would replace this wrapper.
     */
    public void setOnItemSelectedListener(GalleryListener listener) {
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(GalleryView.this, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // The platform's nothing-selected callback arrives as onSelectionChanged.
                listener.onSelectionChanged(GalleryView.this);
            }
        });
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        super.setOnItemClickListener(
                (parent, view, position, id) -> listener.onItemClick(this, view, position, id));
    }

    /**
     * Drops the listeners, so nothing reaches a screen that has gone. The adapter stays: the view is
     * still laid out while its screen animates out.
     */
    public void release() {
        // Goes straight to the platform setters with null, because the overloads here would wrap
        // the listener instead of clearing it.
        super.setOnItemSelectedListener(null);
        super.setOnItemClickListener(null);
    }
}
