package app.dialog;

import android.content.res.Configuration;

/**
 * Callback receiving a new Configuration, delivered here by ConfigurationChangeCallback.
 */
public interface ConfigurationListener {
	void onConfigurationChanged(Configuration newConfig);
}
