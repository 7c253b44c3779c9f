package app.animation;

import android.animation.ValueAnimator;
import android.util.Property;

/**
 * A property animator that understands how to animate int colors. A running animation is cancelled
 * and a new one is started from the current color.
 */
public final class ColorPropertyAnimator extends PropertyAnimatorBase {
  private static final ArgbEvaluator COLOR_EVALUATOR = ArgbEvaluator.INSTANCE;

  public ColorPropertyAnimator(Object target, Property property) {
    super(target, property);
  }

  /** Animates the target to a new color using the properties of this animator. */
  public void animateToColor(int newColor) {
    // Cancelling first means the read below returns the color where the old animation stopped, and
    // the new one continues from there.
    cancelRunningAnimation();

    Integer currentColor = (Integer) property.get(target);
    // The property must return a non-null Integer; currentColor is unboxed for this comparison.
    if (newColor == currentColor) {
      return;
    }

    ValueAnimator colorAnimation = getAnimator();
    colorAnimation.setObjectValues(currentColor, newColor);
    colorAnimation.setEvaluator(COLOR_EVALUATOR);
    colorAnimation.start();
  }

  /**
   * Stops any current animation and directly sets the color property target to the given
   * {@code newColor}.
   */
  public void setColor(int newColor) {
    cancelRunningAnimation();
    property.set(target, newColor);
  }
}
