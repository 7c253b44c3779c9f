package com.mimevel.app;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;

import com.mimevel.R;

/**
 * Shows the system information fragment under a toolbar with an Up button.
 */
public class SystemInfoActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.system_info_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout may lack a toolbar view. Without one this step is skipped.
        if (toolbar != null) setSupportActionBar(toolbar);

        setActionBarTitle("System Information");

        // Runs only on first creation. After a recreation the saved state is non-null and no new
        // fragment is created.
        if (savedInstanceState == null) {
            Fragment fragment = SystemInfoFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragmentContent, fragment)
                    .commit();
        }
    }

    /**
     * Configures the support action bar with the given title and no subtitle.
     *
     * @param title the title to set as the toolbar title
     * @return the action bar instance
     */
    public final androidx.appcompat.app.ActionBar setActionBarTitle(String title) {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(title);
        actionBar.setSubtitle(null);
        return actionBar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is consumed here. All other items go to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                androidx.core.app.ActivityCompat.finishAfterTransition(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
