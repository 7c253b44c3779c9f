package app.dialog;

import android.content.res.Configuration;

import androidx.appcompat.app.E_2;

/**
 * accept passes o to E_2.a, then calls ScreenManager.dispatchConfigurationChanged with null as the
 * last argument.
 */
public final class ConfigurationChangeCallback implements ScreenManager.Callback {
    public final Configuration newConfig;

    public ConfigurationChangeCallback(Configuration newConfig) {
        this.newConfig = newConfig;
    }

    @Override
    public final void accept(Object o) {
        Configuration configuration = this.newConfig;
        E_2.a(o);
        ScreenManager.dispatchConfigurationChanged(configuration, null);
    }
}
