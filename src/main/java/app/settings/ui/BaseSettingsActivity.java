/*
 * Hosts a stack of preference screens in one container view. On first creation it adds the screen
 * chosen from the launch intent's action, or the root screen when there is none, under a fixed
 * tag. Each later intent with a new action pushes a screen onto the back stack. Back or the
 * toolbar home button pops one screen and re-applies the revealed screen's toolbar. The nested
 * fragment class gives each screen a title and a preferences XML, and can add an on/off switch
 * that enables or disables the whole screen.
 */
package app.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import java.util.Objects;

public abstract class BaseSettingsActivity extends AppCompatActivity {

    /**
     * Action of the last intent taken by onNewIntent. A repeat of it is ignored until
     * onBackPressed resets this to null.
     */
    private String lastAction = null;

    /**
     * Records the swap on the back stack so onBackPressed can pop back to the previous screen.
     * commitAllowingStateLoss lets it run even after state was saved.
     */
    private void replaceFragment(PreferenceFragmentCompat f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        ft.setCustomAnimations(DrawableIds.drawableId2, DrawableIds.drawableId3, DrawableIds.drawableId3, DrawableIds.drawableId1);
        ft.replace(ViewIds.fragmentContainerId, f);
        ft.commitAllowingStateLoss();
    }

    private PreferenceFragmentCompat getFragmentForIntent() {
        String action = getIntent().getAction();
        return action == null ? createRootFragment() : createFragmentForAction(action);
    }

    private void replaceFragmentDeferred(PreferenceFragmentCompat f) {
        replaceFragment(f);
    }

    protected abstract PreferenceFragmentCompat createFragmentForAction(String action);

    protected abstract PreferenceFragmentCompat createRootFragment();

    /**
     * Returns whatever fragment is in the container now. It is null when the container is empty,
     * and a ClassCastException occurs if that fragment is not a BaseSwitchPreferenceFragment.
     */
    protected BaseSwitchPreferenceFragment getContentFragment() {
        return (BaseSwitchPreferenceFragment) getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainerId);
    }

    protected BaseSwitchPreferenceFragment getInitialFragment() {
        return (BaseSwitchPreferenceFragment) getSupportFragmentManager().findFragmentByTag("bsa:initialFragment");
    }

    @Override
    public void onBackPressed() {
        // Returns false when the stack is empty, meaning only the initial screen is showing, so
        // the activity finishes. After a pop, the revealed screen reclaims the action bar.
        boolean handled = getSupportFragmentManager().popBackStackImmediate();
        if (handled) {
            getContentFragment().setupToolbar();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
        // Lets the same action open its screen again once the user has backed out.
        lastAction = null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ActivityLayoutIds.settingsLayoutId);
        getWindow().setBackgroundDrawable(null);
        // With saved state, the fragment manager restores the screens itself, and adding here
        // would stack a second initial screen.
        if (bundle == null) {
            PreferenceFragmentCompat f = getFragmentForIntent();
            // The tag is what getInitialFragment looks up. This screen is not on the back stack,
            // so back from it finishes the activity.
            getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentContainerId, f, "bsa:initialFragment").commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Skips intents without an action, and a second identical action in a row, so only one
        // screen is pushed.
        if ((action != null) && !action.equals(lastAction)) {
            // Recorded before the null check, so an action with no screen is also skipped next
            // time.
            lastAction = action;
            // The replace is posted to the main looper and runs after onNewIntent returns.
            PreferenceFragmentCompat f = createFragmentForAction(action);
            if (f == null) {
                return;
            }
            (new Handler(Looper.getMainLooper())).post(() -> replaceFragmentDeferred(f));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Base for each settings screen. Its preferences XML is loaded in onCreatePreferences.
     * onViewCreated finds the toolbar and switch views, hides the switch row and installs the
     * toolbar. Those view fields stay null until then.
     */
    public abstract static class BaseSwitchPreferenceFragment extends PreferenceFragmentCompat {

        private final int titleResId;

        private final int preferencesResId;

        private Toolbar toolbar;

        private Group switchGroup;

        private View switchContainer;

        private TextView statusText;

        private SwitchCompat switchView;

        protected BaseSwitchPreferenceFragment(int titleResId, int preferencesResId) {
            this.titleResId = titleResId;
            this.preferencesResId = preferencesResId;
        }

        /**
         * Flips the state shown on the switch view, updates the view and label, tells the
         * listener, then enables or disables every preference on the screen to match.
         */
        private void onSwitchClicked(SwitchListener switchListener, View view) {
            boolean checked = !switchView.isChecked();
            updateSwitchState(checked);
            switchListener.onSwitchChanged(checked);
            getPreferenceScreen().setEnabled(checked);
        }

        private void updateSwitchState(boolean checked) {
            switchView.setChecked(checked);
            statusText.setText(checked ? PreferenceStringIds.stringIdOn : PreferenceStringIds.stringIdOff);
        }

        @Override
        public void onViewCreated(View view, Bundle bundle) {
            super.onViewCreated(view, bundle);
            this.toolbar = view.findViewById(ViewIds.toolbarId);
            this.switchGroup = view.findViewById(ViewIds.switchGroupId);
            this.switchGroup.setVisibility(View.GONE);
            this.switchContainer = view.findViewById(ViewIds.switchContainerId);
            this.statusText = view.findViewById(ViewIds.statusTextId);
            this.switchView = view.findViewById(ViewIds.switchViewId);
            setupToolbar();
        }

        @Override
        public void onCreatePreferences(Bundle bundle, String rootKey) {
            setPreferencesFromResource(preferencesResId, rootKey);
        }

        /**
         * Call only after onViewCreated. Shows the switch row with the listener's stored value,
         * disables the screen when that value is off, and makes taps on the switch container
         * toggle it.
         */
        protected void bindSwitch(SwitchListener switchListener) {
            switchGroup.setVisibility(View.VISIBLE);
            boolean value = switchListener.getValue();
            updateSwitchState(value);
            getPreferenceScreen().setEnabled(value);
            switchContainer.setOnClickListener(view -> onSwitchClicked(switchListener, view));
        }

        protected Preference findPreferenceOrThrow(CharSequence charSequence) {
            Preference preference = findPreference(charSequence);
            Objects.requireNonNull(preference);
            return preference;
        }

        // Removes the preference and then any parent group left empty.
        protected void removeEmptyGroup(Preference preference) {
            // Each emptied group triggers one more step up. For example, removing the only item of
            // a category in the root screen removes the category too. The root has no parent, so
            // the climb stops there.
            PreferenceGroup parent = preference.getParent();
            if (parent != null) {
                parent.removePreference(preference);
                if (parent.getPreferenceCount() == 0) {
                    removeEmptyGroup(parent);
                }
            }
        }

        protected void removePreference(String key) {
            removeEmptyGroup(findPreferenceOrThrow(key));
        }

        /**
         * Package-private so the activity can re-run it after a pop. It also clears any subtitle
         * left by an earlier screen.
         */
        void setupToolbar() {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setSupportActionBar(this.toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(this.titleResId);
            actionBar.setSubtitle(null);
        }

        public interface SwitchListener {

            boolean getValue();

            void onSwitchChanged(boolean checked);
        }
    }
}
