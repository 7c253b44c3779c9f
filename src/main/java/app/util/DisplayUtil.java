/*
 * Converts between dp and pixels using the density from the Context's display metrics, and reports
 * screen size and status bar height in dp. The metrics are read again on every call, so results
 * follow the current resources.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public abstract class DisplayUtil {
  public static float toPixels(Context context, float dp) {
    return dp * getDensity(context);
  }

  /**
   * Math.round rounds half up: at density 2.625, 4 dp is 10.5 px and returns 11.
   */
  public static int toPixelsRounded(Context context, float dp) {
    return Math.round(toPixels(context, dp));
  }

  public static float screenHeightDp(Context context) {
    DisplayMetrics displayMetrics = getDisplayMetrics(context);
    return displayMetrics.heightPixels / displayMetrics.density;
  }

  public static float screenWidthDp(Context context) {
    DisplayMetrics displayMetrics = getDisplayMetrics(context);
    return displayMetrics.widthPixels / displayMetrics.density;
  }

  private static float getDensity(Context context) {
    return getDisplayMetrics(context).density;
  }

  private static DisplayMetrics getDisplayMetrics(Context context) {
    return context.getResources().getDisplayMetrics();
  }

  public static float statusBarHeightDp(Context context) {
    Resources resources = context.getResources();
    // Looks up the platform status bar dimension by name; 0 means no such resource, and
    // getDimension's pixel value is divided back into dp.
    int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
    if (resId != 0) {
      return resources.getDimension(resId) / resources.getDisplayMetrics().density;
    }

    // Without that resource a fixed dp value chosen by SDK level is returned.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25;
  }

  public static float toDp(Context context, float px) {
    return px / getDensity(context);
  }

  public static int toDpRounded(Context context, float px) {
    return Math.round(toDp(context, px));
  }
}
