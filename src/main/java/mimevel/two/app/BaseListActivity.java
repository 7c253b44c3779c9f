/*
 * Provides ListActivity-style list access on top of BaseActivity.
 */
package mimevel.two.app;

import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * BaseActivity for a list screen: its layout holds the list (android.R.id.list).
 */
public abstract class BaseListActivity extends BaseActivity {

    protected BaseListActivity(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Looks the list up on every call, so this works only after onCreate has set the layout.
     */
    public ListView getListView() {
        return findViewById(android.R.id.list);
    }

    public void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }
}
