package mimevel.two.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import mimevel.two.util.AppInfo;

/**
 * BaseActivity for a settings screen; layout -1 keeps the preference list's own layout.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity {
    private final int layoutResId;

    protected BasePreferenceActivity(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfo.init(this);
        if (layoutResId != -1) {
            setContentView(layoutResId);
        }
    }
}
