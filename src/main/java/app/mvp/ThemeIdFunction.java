package app.mvp;

import android.app.Activity;
import android.os.Bundle;

import java.util.function.BiFunction;

/** @see ScreenConfigBuilder#setThemeId(int) */
public final class ThemeIdFunction implements BiFunction {

    public final int themeId;

    public ThemeIdFunction(int themeId) {
        this.themeId = themeId;
    }

    @Override public final Object apply(Object activity, Object state) {
        // Casts throw for a wrong argument type. themeIdFrom returns themeId unchanged.
        return ScreenConfigBuilder.themeIdFrom(themeId, (Activity) activity, (Bundle) state);
    }
}
