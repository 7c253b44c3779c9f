package app.animation;

import android.animation.TimeInterpolator;

/**
 * Helpers for creating Interpolators
 */
public abstract class Interpolators {
  /**
   * Like a sine Interpolator, but eases in even more quickly so the bulk of the animation happens
   * in the middle of the animation.
   */
  public static final TimeInterpolator elasticInterpolator =
      new CachedInterpolator(
          input -> {
            // The 0.45 power front-loads the curve, and the 1.3 power sharpens it. Both
            // interpolators return 0 at input 0 and at input 1, and the sine one peaks at 1 at
            // input 0.5.
            double angle = 2 * Math.PI * Math.pow(input, 0.45);
            return (float) Math.pow((1 - Math.cos(angle)) / 2, 1.3);
          });
  /** A sine Interpolator that is also symmetrical for motion that is driven back and forth. */
  public static final TimeInterpolator sineInterpolator =
      new CachedInterpolator(
          input -> {
            double angle = 2 * Math.PI * input;
            return (float) ((1 - Math.cos(angle)) / 2);
          });
}
