/*
 * Shares one lazily built ObjectAnimator for a target and property with subclasses, which cancel
 * it and restart it with new values.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;

/** Wraps some of the common Animator functionality */
public abstract class PropertyAnimatorBase {
  private static final TimeInterpolator DEFAULT_INTERPOLATOR =
      new AccelerateDecelerateInterpolator();

  protected final Object target;
  protected final Property property;
  private TimeInterpolator interpolator = DEFAULT_INTERPOLATOR;
  /**
   * Duration in milliseconds, 166 unless setDuration runs before the animator is first built.
   */
  private long duration = 166;
  private ValueAnimator animator;

  public PropertyAnimatorBase(Object target, Property property) {
    this.target = target;
    this.property = property;
  }

  /** Cancels any current value animation that is in progress. */
  protected void cancelRunningAnimation() {
    // Only a running animator is cancelled, so a finished or never-started one is left untouched.
    if (animator != null && animator.isRunning()) {
      animator.cancel();
    }
  }

  /**
   * The animator is built once. setDuration and setInterpolator take effect only if called before
   * the first getAnimator call, because createAnimator is the only place they are applied.
   */
  protected ValueAnimator getAnimator() {
    if (animator == null) {
      animator = createAnimator();
    }
    return animator;
  }

  private ValueAnimator createAnimator() {
    ObjectAnimator objectAnimator = new ObjectAnimator();

    objectAnimator.setTarget(target);
    objectAnimator.setProperty(property);
    objectAnimator.setDuration(duration);

    objectAnimator.setInterpolator(interpolator);
    return objectAnimator;
  }

  /**
   * Sets the duration that is applied when the underlying animator is first created.
   */
  public PropertyAnimatorBase setDuration(long newDuration) {
    duration = newDuration;
    return this;
  }

  public PropertyAnimatorBase setInterpolator(TimeInterpolator interpolator) {
    this.interpolator = interpolator;
    return this;
  }

}
