/*
 * Adapts a TransitionManager to java.util.function.Function, so that on a cache miss the animator
 * cache inflates an animator from its resource id.
 */
package app.mvp;

import java.util.function.Function;

public final class AnimatorFunction implements Function {
    public final TransitionManager manager;

    public AnimatorFunction(TransitionManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object resId) {
        return TransitionManager.createAnimator(manager, (Integer) resId);
    }

}
