/*
 * Drawable ids for the card background layers. There are six numbered layers in a dark set and six
 * in a light set, followed by layers 7 to 9, which carry no dark or light prefix.
 */
package app.core2;

import com.mimevel.R;

/**
 * Layers of the card background (UiHelper); layers 2, 4, 5 and 6 are bitmaps.
 */
public abstract class Drawables {

    public static final int darkLayer1 = R.drawable.card_dark_layer1;
    public static final int darkLayer2 = R.drawable.card_dark_layer2;
    public static final int darkLayer3 = R.drawable.card_dark_layer3;
    public static final int darkLayer4 = R.drawable.card_dark_layer4;
    public static final int darkLayer5 = R.drawable.card_dark_layer5;
    public static final int darkLayer6 = R.drawable.card_dark_layer6;
    public static final int lightLayer1 = R.drawable.card_light_layer1;
    public static final int lightLayer2 = R.drawable.card_light_layer2;
    public static final int lightLayer3 = R.drawable.card_light_layer3;
    public static final int lightLayer4 = R.drawable.card_light_layer4;
    public static final int lightLayer5 = R.drawable.card_light_layer5;
    public static final int lightLayer6 = R.drawable.card_light_layer6;
    /**
     * layer7 to layer9 have no dark or light variant, so a single resource serves both sets.
     */
    public static final int layer7 = R.drawable.card_layer7;
    public static final int layer8 = R.drawable.card_layer8;
    public static final int layer9 = R.drawable.card_layer9;
}
