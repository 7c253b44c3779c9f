/*
 * Animates a PointF property along a per-axis quadratic spline whose value and slope carry over
 * when the target changes, so animateTo during a running animation turns without a jump in
 * position or speed. The ValueAnimator supplies only the fraction, and evaluatePoint turns it into
 * a point from each axis's own state.
 */
package app.animation;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.util.Property;

/**
 * A property animator that understands how to animate PointF properties.
 */
public final class PointPropertyAnimator extends PropertyAnimatorBase {

  private final SplineAxis xAxis = new SplineAxis();
  private final SplineAxis yAxis = new SplineAxis();
  private final PointF tempPoint = new PointF();

  public PointPropertyAnimator(Object target, Property property) {
    super(target, property);

    // A null interpolator makes the ValueAnimator run linearly, leaving all easing to SplineAxis.
    setInterpolator(null);
  }

  private static final class SplineAxis {
    private float startValue = 0F;
    private float startTangent = 0F;
    private float curvature = 0F;
    private float currentTangent = 0F;
    private float currentValue = 0F;

    public void reset(float a) {
      startValue = a;
      currentValue = a;
      currentTangent = startTangent = curvature = 0F;
    }

    public void setTarget(float target) {
      startValue = currentValue;
      startTangent = currentTangent;
      // curvature is chosen so the second half lands on target with zero slope at t = 1. For
      // example, moving from 0 with slope 0 to 10 gives curvature 40, and values of 1.25 at t =
      // 0.25, 5 at 0.5 and 10 at 1.
      curvature = 4F * (target - startValue) - startTangent;
    }

    public float interpolate(float t) {
      if (t < .5F) {
        float coefficient = .5F * curvature - startTangent;
        currentTangent = startTangent + 2F * coefficient * t;
        currentValue = coefficient * t * t + startTangent * t + startValue;
      } else {
        currentTangent = -curvature * t + curvature;
        currentValue = -.5F * curvature * t * t + t * curvature + (startTangent - curvature) * .25F + startValue;
      }

      return currentValue;
    }
  }

  private PointF evaluatePoint(float t, PointF start, PointF end) {
    // start and end are ignored, and the same tempPoint instance is returned on every frame.
    tempPoint.set(xAxis.interpolate(t), yAxis.interpolate(t));
    return tempPoint;
  }

  /**
   * Animates the property to {@code point}. If the property is currently animating, this will
   * change the target.
   */
  public void animateTo(PointF point) {
    cancelRunningAnimation();
    PointF oldPoint = (PointF) property.get(target);
    if (point.equals(oldPoint)) {
      return;
    }

    ValueAnimator pointAnimation = getAnimator();

    pointAnimation.setObjectValues(oldPoint, point);
    pointAnimation.setEvaluator((TypeEvaluator<PointF>) this::evaluatePoint);
    // The axes continue from their own last currentValue, not from oldPoint. Until setPoint seeds
    // them, the first animation starts from 0 on each axis.
    xAxis.setTarget(point.x);
    yAxis.setTarget(point.y);
    pointAnimation.start();
  }

  /**
   * Stops any current animation and sets the property target to the given PointF value.
   */
  public void setPoint(PointF point) {
    cancelRunningAnimation();
    xAxis.reset(point.x);
    yAxis.reset(point.y);
    property.set(target, point);
  }
}
