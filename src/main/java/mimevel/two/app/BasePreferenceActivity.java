/*
 * Mirrors BaseActivity's constructor for settings screens but accepts only -1. onCreate runs
 * AppInfo.init after the preference activity's own setup and never sets a layout.
 */
package mimevel.two.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import mimevel.two.util.AppInfo;

/**
 * BaseActivity for a settings screen, which keeps the preference list's own layout: its layout
 * is -1, none.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity {

    protected BasePreferenceActivity(int layoutResId) {
        // Any other value fails as soon as the activity is instantiated.
        if (layoutResId != -1) {
            throw new IllegalArgumentException("A settings screen has no layout of its own");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfo.init(this);
    }
}
