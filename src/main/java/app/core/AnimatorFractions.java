/*
 * Lets animators move a view by a fraction of its parent's width or height instead of by pixels.
 * setFractionProperties walks an animator tree and gives each ObjectAnimator named "xFraction" or
 * "yFraction" a Property that converts between fraction and pixels. The conversion uses the
 * parent's size at the moment of each get or set.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

public abstract class AnimatorFractions {
	
	private static final Property<View, Float> xFractionProperty = new XFractionProperty();
	private static final Property<View, Float> yFractionProperty = new YFractionProperty();
	
	/**
	 * An AnimatorSet is searched recursively, so nested sets are handled too. Animators of any
	 * other type are left untouched.
	 */
	public static void setFractionProperties(Animator animator) {
		if (animator instanceof AnimatorSet) {
			for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
				setFractionProperties(child);
			}
		} else if (animator instanceof ObjectAnimator) {
			ObjectAnimator objectAnimator = (ObjectAnimator) animator;
			setPropertyIfNameMatches(objectAnimator, xFractionProperty);
			setPropertyIfNameMatches(objectAnimator, yFractionProperty);
		}
	}

	private static void setPropertyIfNameMatches(ObjectAnimator animator, Property<View, Float> property) {
		// Only an exact name match is replaced. Any other ObjectAnimator keeps the property it
		// already had.
		if (property.getName().equals(animator.getPropertyName())) {
			animator.setProperty(property);
		}
	}

	private static final class XFractionProperty extends Property<View, Float> {
		
		private XFractionProperty() {
			super(Float.TYPE, "xFraction");
		}
		
		private int getParentWidth(View view) {
			// The parent is cast to ViewGroup, so a parent of any other ViewParent type throws
			// ClassCastException. A view with no parent counts as width 0.
			ViewGroup parent = (ViewGroup) view.getParent();
			return (parent == null) ? 0 : parent.getWidth();
		}

		@Override
		public Float get(View view) {
			int parentWidth = getParentWidth(view);
			// A zero width yields 0 instead of dividing by zero. With x = 150 and a parent width
			// of 600, the result is 0.25.
			return (parentWidth == 0) ? 0 : (view.getX() / parentWidth);
		}

		@Override
		public void set(View view, Float value) {
			// A fraction of 0.5 with a parent width of 600 puts x at 300. Without a parent, x is
			// always set to 0.
			view.setX(value * getParentWidth(view));
		}
	}
	
	private static final class YFractionProperty extends Property<View, Float> {
		
		private YFractionProperty() {
			super(Float.TYPE, "yFraction");
		}
		
		private int getParentHeight(View view) {
			ViewGroup parent = (ViewGroup) view.getParent();
			return (parent == null) ? 0 : parent.getHeight();
		}

		@Override
		public Float get(View view) {
			int parentHeight = getParentHeight(view);
			// This mirrors the x case using height: y = 200 with a parent height of 800 gives
			// 0.25.
			return (parentHeight == 0) ? 0 : (view.getY() / parentHeight);
		}

		@Override
		public void set(View view, Float value) {
			view.setY(value * getParentHeight(view));
		}
	}

}
