package app.util;

import android.graphics.Color;

/**
 * Generates a color palette based on a given color.
 */
public abstract class ColorPalette {
    /**
     * Creates a color wheel starting with the specified RGB color.
     * <p>
     * Note that this method uses the HSV color space. The hue is varied among the available
     * colors and saturation and value of the specified color is used. The alpha value is also
     * preserved.
     * <p>
     * This method does not try to choose a good order of the colors, it simply distributes
     * the hues evenly around a full turn of the color wheel.
     *
     * @param argb   the starting color of the palette in ARGB format
     * @param length the length of the palette
     * @return the generated color palette
     */
    public static int[] hueWheel(int argb, int length) {
        // Spreads hues evenly. Length 6 gives step 60. generateHues rejects lengths below 2.
        return generateHues(argb, length, 360f / length);
    }

    /**
     * Generates an array of colors based on the given starting color and a step size.
     * <p>
     * Note that this method uses the HSV color space. The hue is varied among the listed colors
     * and saturation and value of the specified color is used. The alpha value is also preserved.
     * <p>
     * This method does not try to choose a good order of the colors, it simply adds the step size
     * to the hue for each color.
     *
     * @param argb   the starting color of the generated colors in ARGB format
     * @param length the number of generated colors
     * @param step   the difference in hue used between consecutive colors
     * @return the array of color hues
     * @throws IllegalArgumentException if length is less than two
     */
    public static int[] generateHues(int argb, int length, float step) {
        if (length < 2)
            throw new IllegalArgumentException();

        // The HSV conversion drops alpha, so alpha is read here and passed back to every color.
        int alpha = Color.alpha(argb);
        float[] hsv = new float[3];
        Color.colorToHSV(argb, hsv);
        int[] colors = new int[length];
        for (int i = 0; i < length; i++, hsv[0] += step) {
            // One subtraction keeps the hue within 0..360 only for steps between 0 and 360.
            if (hsv[0] >= 360f) {
                hsv[0] -= 360f;
            }
            colors[i] = Color.HSVToColor(alpha, hsv);
        }
        return colors;
    }
}
