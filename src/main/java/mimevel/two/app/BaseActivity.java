/*
 * Subclasses pass their layout to the constructor. onCreate calls AppInfo.init before
 * setContentView, so AppInfo is set up before the layout's views are inflated.
 */
package mimevel.two.app;

import android.app.Activity;
import android.os.Bundle;

import mimevel.two.util.AppInfo;

/**
 * Base of the older screens: starts the app-wide helpers, then shows the screen's layout.
 */
public abstract class BaseActivity extends Activity {
    private final int layoutResId;

    protected BaseActivity(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfo.init(this);
        setContentView(layoutResId);
    }
}
