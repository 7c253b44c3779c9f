package app.animation;

import android.animation.TypeEvaluator;

/**
 * An evaluator capable of interpolating between ARGB colors in a perceptually correct manner.
 */
public final class ArgbEvaluator implements TypeEvaluator<Integer> {

  /**
   * The evaluator keeps no state, so one shared instance serves every animation.
   */
  public static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

  private ArgbEvaluator() {
  }

  @Override
  public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
    return interpolateColor(fraction, startValue, endValue);
  }

  public int interpolateColor(float fraction, int startColor, int endColor) {
    // This interpolation uses gamma correction so that it is more perceptually correct. It's
    // independently applied to each channel, and then the channels are interpolated into the
    // destination color.
    // Special handling when one of the colors is transparent (alpha = 0) since the transparent
    // color otherwise affects the RGB values incorrectly.

    if (startColor == endColor) { // Nothing to do if colors identical.
      return startColor;
    }

    if (fraction <= 0f) { // Only return the start color at very beginning
      return startColor;
    }

    if (fraction >= 1f) { // Only return the end color at very end
      return endColor;
    }

    // The unsigned shift keeps alpha in 0..255. A signed shift would give negative values for
    // alpha of 128 or more.
    int startAlpha = startColor >>> 24;
    int endAlpha = endColor >>> 24;

    float alpha;
    // A fully transparent end has meaningless RGB. The other end's RGB is kept and only alpha
    // moves. For example, 0x00000000 to 0xFF00FF00 at fraction 0.5 gives 0x8000FF00.
    if (startAlpha == 0) {
      int result = Math.round(endAlpha * fraction); // Only transition alpha
      return (result << 24) | (endColor & 0x00ffffff);
    } else if (endAlpha == 0) {
      int result = Math.round(startAlpha - (fraction * startAlpha)); // Only transition alpha
      return (result << 24) | (startColor & 0x00ffffff);
    } else {
      alpha = lerp(startAlpha, endAlpha, fraction);
    }

    // Channels are not masked here. gammaToLinear masks with 0xff, which also drops the sign bits
    // left by the signed shift.
    int startBase = startColor >> 16;
    int endBase = endColor >> 16;
    int r = linearToGamma(lerp(gammaToLinear(startBase), gammaToLinear(endBase),fraction));

    startBase = (startColor >> 8);
    endBase = (endColor >> 8);
    int g = linearToGamma(lerp(gammaToLinear(startBase), gammaToLinear(endBase), fraction));

    startBase = startColor;
    endBase = endColor;
    int b = linearToGamma((lerp(gammaToLinear(startBase), gammaToLinear(endBase), fraction)));

    return (Math.round(alpha) << 24) | (r << 16) | (g << 8) | b;
  }

  private int linearToGamma(float x) {
    // The exponent is about 1/2.2, the inverse of gammaToLinear's. x stays in 0..1, so the result
    // stays in 0..255.
    return Math.round((float) Math.pow(x, 0.45454543828964233) * 255.0f);
  }

  private float gammaToLinear(int x) {
    return (float) Math.pow((x & 0xff) * 0.003921569f, 2.2f);
  }

  private float lerp(float a, float b, float t) {
    return a + t * (b - a);
  }
}
