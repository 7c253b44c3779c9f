package app.util;

/**
 * Accumulates colors.
 * <p>
 * The colors to accumulate are blended on top of another.
 */
public final class ColorAccumulator {
    // Multiplies the channel value by alpha / 255 with rounding
    public static int scaleChannel(int channel, int alpha) {
        // Alpha 255 returns the channel exactly. Otherwise the shift approximates division by 255:
        // for 255 * 128, t = 32640 and the result is (32640 + 1 + 127) >> 8 = 128.
        if (alpha == 255)
            return channel;
        int t = channel * alpha;
        return (t + 1 + (t >> 8)) >> 8;
    }

    // Same as above applied to the color's alpha channel
    private static int scaleAlpha(int color, int alpha) {
        return scaleChannel(color >>> 24, alpha);
    }

    private int alpha;
    private int red;
    private int green;
    private int blue;

    /**
     * Returns the color of this accumulator.
     *
     * @return the combined color of the accumulator.
     */
    public int toArgb() {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public boolean isTransparent() {
        return alpha == 0;
    }

    /**
     * Blends the specified color with the color accumulated so far.
     * <p>
     * This method is equivalent to calling {@code blendWith(color, 255)}.
     *
     * @param color the color to be overlaid over the accumulator's color
     * @return this accumulator
     */
    public ColorAccumulator overlay(int color) {
        return blendWith(color, 255);
    }


    /**
     * Blends the specified color with the color accumulated so far.
     *
     * @param color the color to be overlaid over the accumulator's color
     * @param alpha an alpha value 0-255 which will be applied to the specified color
     * @return this accumulator
     */
    public ColorAccumulator blendWith(int color, int alpha) {
        // Color 0 is fully transparent and leaves the accumulator unchanged.
        if (color == 0)
            return this;

        int a = scaleAlpha(color, alpha);
        if (a == 0)
            return this;

        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        // A fully opaque result replaces the accumulated color completely.
        if (a == 255) {
            this.alpha = a;
            this.red = r;
            this.green = g;
            this.blue = b;
            return this;
        }

        // Source-over blending: na = sa + a - sa*a/255. Channels are weighted by a and by the
        // remaining sa*(255-a)/255, then divided by na. With sa = 255 and a = 128, na = 255.
        int sa = this.alpha;
        int t = sa * a;
        int tt = (t + 1 + (t >> 8)) >> 8;
        int na = sa + a - tt;
        this.alpha = na;
        if (na == 0) {
            red = green = blue = 0;
        } else {
            t = sa * (255 - a);
            tt = (t + 1 + (t >> 8)) >> 8;
            red = (red * tt + r * a) / na;
            green = (green * tt + g * a) / na;
            blue = (blue * tt + b * a) / na;
        }

        return this;
    }

    public ColorAccumulator setColor(int color) {
        return setColorWithAlpha(color, 255);
    }

    /**
     * The color's own alpha is scaled by alpha. RGB is stored unmultiplied.
     */
    public ColorAccumulator setColorWithAlpha(int color, int alpha) {
        this.alpha = scaleAlpha(color, alpha);
        this.red = (color >> 16) & 0xFF;
        this.green = (color >> 8) & 0xFF;
        this.blue = color & 0xFF;
        return this;
    }
}
