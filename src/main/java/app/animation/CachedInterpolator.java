package app.animation;

import android.animation.TimeInterpolator;

/**
 * A TimeInterpolator that uses a delegate TimeInterpolator to build a cache of results and
 * represents the delegate TimeInterpolator by returning the nearest cached result.
 */
public final class CachedInterpolator implements TimeInterpolator {

  /**
   * Steps is one less than the sample count, so samples sit at i / steps for i = 0..steps. The
   * default 100 samples are spaced 1/99 apart.
   */
  private final int steps;
  private TimeInterpolator delegate;
  /**
   * The field must be volatile for double-checked locking, so other threads see a fully built
   * table.
   */
  private volatile float[] lookupTable = null;

  /** Creates a CachedInterpolator that caches 100 results from {@code delegate} */
  public CachedInterpolator(TimeInterpolator delegate) {
    this(100, delegate);
  }

  /**
   * Creates a CachedInterpolator that caches a fixed number of results from {@code delegate}.
   *
   * @param expectedCalls The number of cached samples.
   * @param delegate The delegate interpolator, which will be called infrequently to generate the
   *     values that will be used for interpolation.
   */
  public CachedInterpolator(int expectedCalls, TimeInterpolator delegate) {
    // expectedCalls must be at least 2. With 1, steps is 0 and the single sample is taken at 0/0,
    // which is NaN.
    steps = expectedCalls - 1;
    this.delegate = delegate;
  }

  private float[] buildTable() {
    float[] result = new float[steps + 1];

    for (int i = 0; i <= steps; i++) {
      result[i] = delegate.getInterpolation((float) i / steps);
    }
    return result;
  }

  private float[] getTable() {

    // Double-checked locking
    if (lookupTable == null) {
      synchronized (this) {
        if (lookupTable == null) {
          lookupTable = buildTable();
          // The delegate is never called again, so the reference is dropped.
          delegate = null;
        }
      }
    }
    return lookupTable;
  }

  @Override
  public float getInterpolation(float input) {
    // Rounds to the nearest sample and clamps the index, so inputs outside 0..1 return the end
    // samples.
    int idx = Math.max(0, Math.min(steps, Math.round(input * steps)));
    return getTable()[idx];
  }

}
