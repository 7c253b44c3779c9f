/*
 * Holds addExtras, whose empty body leaves the passed bundle unchanged.
 */
package app.mvp;

import android.os.Bundle;

abstract class BundleUtils {

    public static void addExtras(Bundle bundleOut) {
    }
}
