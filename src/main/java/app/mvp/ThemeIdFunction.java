package app.mvp;

import android.app.Activity;
import android.os.Bundle;

import java.util.function.BiFunction;

/** @see ScreenConfigBuilder#setRootLayoutId(int) */
public final class ThemeIdFunction implements BiFunction {

    public final int themeId;

    public ThemeIdFunction(int themeId) {
        this.themeId = themeId;
    }

    @Override public final Object apply(Object activity, Object state) {
        // Casts throw for a wrong argument type. rootLayoutIdFrom returns themeId unchanged.
        return ScreenConfigBuilder.rootLayoutIdFrom(themeId, (Activity) activity, (Bundle) state);
    }
}
