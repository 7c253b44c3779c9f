package com.mimevel.app;

import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mimevel.two.free.R;

/**
 * Shows the system information fragment under a toolbar with an Up button.
 */
public class SystemInfoActivity extends android.support.v7.app.c {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.system_info_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout may lack a toolbar view. Without one this step is skipped.
        if (toolbar != null) a(toolbar);

        setActionBarTitle("System Information");

        // Runs only on first creation. After a recreation the saved state is non-null and no new
        // fragment is created.
        if (savedInstanceState == null) {
            h fragment = SystemInfoFragment.newInstance();
            f()
                    .a()
                    .a(R.id.fragmentContent, fragment)
                    .b();
        }
    }

    /**
     * Configures the support action bar with the given title and no subtitle.
     *
     * @param title the title to set as the toolbar title
     * @return the action bar instance
     */
    public final android.support.v7.app.a setActionBarTitle(String title) {
        android.support.v7.app.a actionBar = g();
        actionBar.a(true);
        actionBar.b(true);
        actionBar.a(title);
        actionBar.b(null);
        return actionBar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is consumed here. All other items go to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                android.support.v4.app.a.b(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
