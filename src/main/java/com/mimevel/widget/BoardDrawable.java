/*
 * Wraps nine drawables in one LayerDrawable whose layer array follows the argument order, so
 * layer1 is drawn first and layer9 on top. configure then sets the paddings the drawable reports.
 */
package com.mimevel.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A card background stacking nine layers, bottom first. It reports the card's own paddings, so a
 * view keeps them when this becomes its background.
 */
public class BoardDrawable extends LayerDrawable {

    public BoardDrawable(Drawable layer1, Drawable layer2, Drawable layer3, Drawable layer4, Drawable layer5,
                         Drawable layer6, Drawable layer7, Drawable layer8, Drawable layer9) {
        super(new Drawable[] {layer1, layer2, layer3, layer4, layer5, layer6, layer7, layer8, layer9});
    }

    /**
     * Takes the paddings in the order the cards hand them: top, right, bottom, left.
     */
    public void configure(int top, int right, int bottom, int left) {
        // LayerDrawable.setPadding takes left, top, right, bottom, so the arguments are reordered.
        // For example, configure(1, 2, 3, 4) gives left 4, top 1, right 2, bottom 3.
        setPadding(left, top, right, bottom);
    }
}
