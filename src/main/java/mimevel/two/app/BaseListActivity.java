package mimevel.two.app;

import android.app.ListActivity;
import android.os.Bundle;

import mimevel.two.util.AppInfo;

/**
 * BaseActivity for a list screen; the layout holds the list (android.R.id.list).
 */
public abstract class BaseListActivity extends ListActivity {
    private final int layoutResId;

    protected BaseListActivity(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfo.init(this);
        setContentView(layoutResId);
    }
}
