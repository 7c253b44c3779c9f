/*
 * Stores one Configuration for ScreenManager.dispatchConfigurationChanged to deliver to each
 * listener passed to accept. A non-ConfigurationListener argument throws ClassCastException.
 */
package app.dialog;

import android.content.res.Configuration;

/**
 * Carries a new configuration to the ConfigurationListener given to accept.
 */
public final class ConfigurationChangeCallback implements ScreenManager.Callback {
    public final Configuration newConfig;

    public ConfigurationChangeCallback(Configuration newConfig) {
        this.newConfig = newConfig;
    }

    @Override
    public final void accept(Object o) {
        Configuration configuration = this.newConfig;
        ScreenManager.dispatchConfigurationChanged(configuration, (ConfigurationListener) o);
    }
}
