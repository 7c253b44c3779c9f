/*
 * A single-method callback, usable as a lambda, that lets the owner reject a measured size.
 */
package mimevel.two.widget;

/**
 * Told each measured size of a MeasuringLinearLayout. Returns true to accept it; false after
 * changing the layout, to have it measured again.
 */
public interface OnMeasuredListener {
    boolean onMeasured(int width, int height);
}
