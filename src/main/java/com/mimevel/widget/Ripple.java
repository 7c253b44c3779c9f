/*
 * Models one circular touch ripple, drawn at a position relative to an origin and animated through
 * a Properties object. ObjectAnimators drive the opacity, the radius fraction and the center's
 * movement through Properties' setters, and each setter asks the listener to redraw. draw turns
 * those fractions into a circle on the caller's canvas. startEnterAnimation grows the circle while
 * sliding it toward the origin, and startExitAnimation completes that on a decaying curve while
 * fading out. The end of the fade reports the ripple finished unless the animators are being
 * cancelled or ended.
 */
package com.mimevel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

public final class Ripple {

    private static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    private static final TimeInterpolator decayInterpolator = new DecayInterpolator();

    private final Properties properties = new Properties();

    private final float density;
    private final RippleListener listener;
    private float posX;
    private float posY;
    private float maxRadius;
    private ObjectAnimator radiusAnimator;
    private ObjectAnimator tweenXAnimator;
    private ObjectAnimator tweenYAnimator;
    private ObjectAnimator opacityAnimator;
    /**
     * True only while cancelAnimations or endAnimations runs, so the opacity animator's end
     * callback fired by them does not report the ripple finished.
     */
    private boolean cancelling;
    private final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            notifyFinished();
        }
    };

    public interface RippleListener {
        void onRippleInvalidated();

        void onRippleFinished(Ripple ripple);
    }

    private final class Properties {
        private float opacity = 1;
        private float tweenRadius = 0;
        private float tweenX = 0;
        private float tweenY = 0;

        private Properties() {
        }

        static float getOpacity(Properties p) {
            return p.opacity;
        }

        static float getTweenRadius(Properties p) {
            return p.tweenRadius;
        }

        static float getTweenX(Properties p) {
            return p.tweenX;
        }

        static float getTweenY(Properties p) {
            return p.tweenY;
        }

        @Keep
        public void setOpacity(float opacity) {
            this.opacity = opacity;
            invalidateView();
        }

        @Keep
        public void setTweenRadius(float tweenRadius) {
            this.tweenRadius = tweenRadius;
            invalidateView();
        }

        @Keep
        public void setTweenX(float tweenX) {
            this.tweenX = tweenX;
            invalidateView();
        }

        @Keep
        public void setTweenY(float tweenY) {
            this.tweenY = tweenY;
            invalidateView();
        }
    }

    public Ripple(Context context, RippleListener listener, float x, float y,
                  float radius) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.listener = listener;
        this.posX = x;
        this.posY = y;
        this.maxRadius = radius;
        clampPosition();
    }

    /**
     * Moves a point outside the circle of maxRadius around the origin onto its edge, keeping the
     * direction: (30, 40) with maxRadius 25 becomes (15, 20). Comparing squared distances avoids a
     * square root for the test.
     */
    private void clampPosition() {
        float dist2 = posX * posX + posY * posY;
        if (dist2 > maxRadius * maxRadius) {
            double theta = Math.atan2(posY, posX);
            posX = (float) (maxRadius * Math.cos(theta));
            posY = (float) (maxRadius * Math.sin(theta));
        }
    }

    private void invalidateView() {
        listener.onRippleInvalidated();
    }

    private void notifyFinished() {
        if (!cancelling) {
            listener.onRippleFinished(this);
        }
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
        clampPosition();
    }

    /**
     * Returns false without drawing when the scaled alpha rounds to 0 or the radius is 0. Alpha is
     * the paint alpha times opacity, so 200 at opacity 0.5 gives 100; the paint's alpha is
     * restored afterwards, leaving the caller's paint unchanged.
     */
    public boolean draw(Canvas canvas, Paint paint, float offsetX, float offsetY) {
        float origAlpha = paint.getAlpha();
        int alpha = Math.round(origAlpha * Properties.getOpacity(properties));
        float radius = lerp(0, maxRadius, Properties.getTweenRadius(properties));
        if (alpha <= 0 || radius <= 0) {
            return false;
        }
        // At tween 0 the center is at the clamped position; at 1 it is at the origin, to which the
        // offsets are added.
        float cx = lerp(posX, 0, Properties.getTweenX(properties));
        float cy = lerp(posY, 0, Properties.getTweenY(properties));
        paint.setAlpha(alpha);
        canvas.drawCircle(offsetX + cx, offsetY + cy, radius, paint);
        paint.setAlpha((int) origAlpha);
        return true;
    }

    public void startEnterAnimation() {
        // Cancels running animators first. Growth time rises with the square root of radius times
        // density: maxRadius 256 at density 1 gives sqrt(0.25) = 0.5, so 500 ms, after an 80 ms
        // delay. No opacity animator is made, so this animation never reports the ripple finished.
        cancelAnimations();
        long radiusDuration = Math.round(1000 * Math.sqrt(maxRadius / 1024f * density));
        radiusAnimator = ObjectAnimator.ofFloat(properties, "tweenRadius", 1);
        // With autoCancel, starting another animator for the same target and property cancels this
        // one.
        radiusAnimator.setAutoCancel(true);
        radiusAnimator.setDuration(radiusDuration);
        radiusAnimator.setInterpolator(linearInterpolator);
        radiusAnimator.setStartDelay(80);
        tweenXAnimator = ObjectAnimator.ofFloat(properties, "tweenX", 1);
        tweenXAnimator.setAutoCancel(true);
        tweenXAnimator.setDuration(radiusDuration);
        tweenXAnimator.setInterpolator(linearInterpolator);
        tweenXAnimator.setStartDelay(80);
        tweenYAnimator = ObjectAnimator.ofFloat(properties, "tweenY", 1);
        tweenYAnimator.setAutoCancel(true);
        tweenYAnimator.setDuration(radiusDuration);
        tweenYAnimator.setInterpolator(linearInterpolator);
        tweenYAnimator.setStartDelay(80);
        radiusAnimator.start();
        tweenXAnimator.start();
        tweenYAnimator.start();
    }

    public void startExitAnimation() {
        // Read before cancelling, because cancelAnimations clears radiusAnimator. The distance
        // already covered is subtracted only while the growth is still running, and the time
        // scales with the square root of the remaining radius over 4424: 1106 remaining at density
        // 1 gives 500 ms. The fade takes a third of a second times the current opacity, 333 ms
        // from full.
        float currentRadius = lerp(0, maxRadius, Properties.getTweenRadius(properties));
        float remainingRadius = maxRadius;
        if (radiusAnimator != null && radiusAnimator.isRunning()) {
            remainingRadius -= currentRadius;
        }
        cancelAnimations();
        long radiusDuration = Math.round(1000 * Math.sqrt(remainingRadius / 4424f * density));
        int opacityDuration = Math.round(1000 * Properties.getOpacity(properties) / 3f);
        radiusAnimator = ObjectAnimator.ofFloat(properties, "tweenRadius", 1);
        radiusAnimator.setAutoCancel(true);
        radiusAnimator.setDuration(radiusDuration);
        radiusAnimator.setInterpolator(decayInterpolator);
        tweenXAnimator = ObjectAnimator.ofFloat(properties, "tweenX", 1);
        tweenXAnimator.setAutoCancel(true);
        tweenXAnimator.setDuration(radiusDuration);
        tweenXAnimator.setInterpolator(decayInterpolator);
        tweenYAnimator = ObjectAnimator.ofFloat(properties, "tweenY", 1);
        tweenYAnimator.setAutoCancel(true);
        tweenYAnimator.setDuration(radiusDuration);
        tweenYAnimator.setInterpolator(decayInterpolator);
        opacityAnimator = ObjectAnimator.ofFloat(properties, "opacity", 0);
        opacityAnimator.setAutoCancel(true);
        opacityAnimator.setDuration(opacityDuration);
        opacityAnimator.setInterpolator(linearInterpolator);
        // Only the opacity animator carries the listener, so the fade's end alone triggers
        // notifyFinished.
        opacityAnimator.addListener(animatorListener);
        radiusAnimator.start();
        tweenXAnimator.start();
        tweenYAnimator.start();
        opacityAnimator.start();
    }

    /**
     * Clearing each field means a later startExitAnimation sees no running radius animator and
     * uses the full radius.
     */
    public void cancelAnimations() {
        cancelling = true;
        if (radiusAnimator != null) {
            radiusAnimator.cancel();
            radiusAnimator = null;
        }
        if (opacityAnimator != null) {
            opacityAnimator.cancel();
            opacityAnimator = null;
        }
        if (tweenXAnimator != null) {
            tweenXAnimator.cancel();
            tweenXAnimator = null;
        }
        if (tweenYAnimator != null) {
            tweenYAnimator.cancel();
            tweenYAnimator = null;
        }
        cancelling = false;
    }

    /**
     * Jumps each animator to its end value instead of stopping it in place; like cancelAnimations,
     * it suppresses the finished callback, so the listener is not told.
     */
    public void endAnimations() {
        cancelling = true;
        if (radiusAnimator != null) {
            radiusAnimator.end();
            radiusAnimator = null;
        }
        if (opacityAnimator != null) {
            opacityAnimator.end();
            opacityAnimator = null;
        }
        if (tweenXAnimator != null) {
            tweenXAnimator.end();
            tweenXAnimator = null;
        }
        if (tweenYAnimator != null) {
            tweenYAnimator.end();
            tweenYAnimator = null;
        }
        cancelling = false;
    }

    private static final class DecayInterpolator implements TimeInterpolator {
        DecayInterpolator() {
        }

        /**
         * Subtracts 400 to the power of -1.4 times the input from 1: it rises steeply from 0 at
         * input 0, then flattens to about 0.9998 at input 1.
         */
        @Override
        public float getInterpolation(float input) {
            return (1 - (float) Math.pow(400, -input * 1.4));
        }
    }
}
