/*
 * Builds the settings screen from a root preference fragment and sub-fragments chosen by an action
 * string. Listens for remove-ads purchase completion and failure. On completion, it hides the ads
 * entry, leaves the ads sub-screen if that is showing, and shows a snackbar. BasePrefsFragment
 * gives every screen list summaries of the form "default summary plus selected entry". It also
 * lets several change listeners share one preference through CompositeChangeListener. The ads
 * sub-screen wires a consent preference to the consent dialog, setting the forced-consent flag
 * that MainActivity reads when deciding on ads.
 */
package com.mimevel.app;

import app.billing.Entitlement;
import app.billing.EntitlementLiveData;
import app.core2.AnalyticsEvents;
import app.core2.AppSettings;
import app.core2.RemoveAdsManager;
import core.SettingsLayouts;
import app.core2.Strings;
import app.feedback.MessageOptions;
import app.feedback.MessagePresenter;
import app.settings.ui.BaseSettingsActivity;
import app.settings.ui.LanguageDialogFragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import consent.AdConsentHelper;
import consent.AdsStatus;
import consent.ConsentStatus;
import consent.FormStatus;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import logging.LoggerFactory;

public class SettingsActivity extends BaseSettingsActivity {
    private static final Logger logger = LoggerFactory.getLogger("SettingsActivity");

    private EntitlementLiveData purchaseState;
    private MessagePresenter snackbar;

    /**
     * Order matters for what the user sees: the ads entry on the root screen is removed first,
     * then the ads sub-screen is popped if open, then the confirmation appears over the content
     * view.
     */
    private void onAdFreePurchased() {
        logger.info("onAdFreePurchased()");
        BaseSettingsActivity.BaseSwitchPreferenceFragment initialFragment = getInitialFragment();
        if (initialFragment instanceof MainPrefsFragment) {
            MainPrefsFragment mainFragment = (MainPrefsFragment) initialFragment;
            mainFragment.hideAdsPreference();
        }
        if (getContentFragment() instanceof AdsPrefsFragment) {
            // Goes through this class's onBackPressed, so the back-navigation event and the sound
            // setting update also fire.
            onBackPressed();
        }
        String message = getString(Strings.AD_FREE_PURCHASED);
        getSnackbar().show(new MessageOptions.Builder().setText(message).setDismissible(true).setLongDuration());
    }

    private void onPurchaseFailed(boolean itemAlreadyOwned) {
        logger.info("onPurchaseFailed(itemAlreadyOwned={})", itemAlreadyOwned);
        showMessage(Strings.PURCHASE_FAILED);
    }

    private void showMessage(int resId) {
        showAlert(getText(resId));
    }

    private void showAlert(CharSequence message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(Strings.OK, null).show();
    }

    @Override
    protected PreferenceFragmentCompat createRootFragment() {
        return new MainPrefsFragment();
    }

    @Override
    protected PreferenceFragmentCompat createFragmentForAction(String action) {
        // Any action not listed below yields null.
        logger.info("createPreferenceFragment(action={})", action);
        switch (action) {
            case "mimevel.prefs.PREFS_ADS":
                return new AdsPrefsFragment();
            case "mimevel.prefs.PREFS_HINTS":
                return new HintsPrefsFragment();
            case "mimevel.prefs.PREFS_ASSISTANCE":
                return new AssistancePrefsFragment();
            case "mimevel.prefs.PREFS_CONTROLS":
                return new ControlsPrefsFragment();
            case "mimevel.prefs.PREFS_LOOK_AND_FEEL":
                return new LookAndFeelPrefsFragment();
            default:
                return null;
        }
    }

    /**
     * Created lazily on first use over android.R.id.content and reused after that; the hints
     * screen also gets it through this method.
     */
    MessagePresenter getSnackbar() {
        if (snackbar == null) {
            FrameLayout container = (FrameLayout) findViewById(android.R.id.content);
            snackbar = new MessagePresenter.Builder().setContainer(container).build();
        }
        return snackbar;
    }

    @Override
    public void onBackPressed() {
        // The sound setting is re-read on every back press, so a toggle just made in settings
        // applies to this back event.
        AnalyticsEvents.setSoundsEnabled(AppSettings.getInstance(this).isSoundEffects());
        AnalyticsEvents.sendBackNavigation();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // purchaseState is assigned before super.onCreate, during which restored fragments may run
        // their own onCreate and read activity.purchaseState.
        RemoveAdsManager billingManager = RemoveAdsManager.getInstance(this);
        purchaseState = billingManager.getRemoveAdsPurchase();
        ThemeSetup.setupActivity(this);
        super.onCreate(savedInstanceState);
        SettingsActivity activity = this;
        purchaseState.observePurchaseCompleted(this, () -> activity.onAdFreePurchased());
        billingManager.observePurchaseFailures(this, itemAlreadyOwned -> activity.onPurchaseFailed(itemAlreadyOwned));
    }

    public static final class AdsPrefsFragment extends SettingsActivity.BasePrefsFragment {
        public AdsPrefsFragment() {
            super(Strings.PREFS_ADS, SettingsLayouts.ADS);
        }

        /**
         * Always consumes the click (returns true) and launches the flow for the entitlement
         * current at click time.
         */
        private static boolean onRemoveAdsClick(SettingsActivity activity, Preference pref) {
            Entitlement state = activity.purchaseState.getEntitlement();
            state.tryLaunchPurchaseFlow(activity);
            return true;
        }

        private static final void launchPurchase(Entitlement state, SettingsActivity activity) {
            state.tryLaunchPurchaseFlow(activity);
        }

        /**
         * A click while the activity is finishing returns false and does nothing. Otherwise the
         * forced-consent flag is set before the form is shown.
         */
        private static boolean onConsentPreferenceClick(SettingsActivity activity, AdConsentHelper consentManager, Runnable r, Preference p) {
            if (activity.isFinishing()) {
                return false;
            }
            consentManager.setForcedConsent(true);
            r.run();
            return true;
        }

        /**
         * The summary is the ads status value. When consent was obtained but ads were refused, the
         * runnable reopens the consent form on every delivery of such a status.
         */
        private static void updateConsentSummary(Preference p, Runnable r, ConsentStatus status) {
            AdsStatus adsStatus = status.getAdsStatus();
            p.setSummary(adsStatus.getValue());
            if (status.getFormStatus() == FormStatus.CONSENT_OBTAINED && status.getAdsStatus() == AdsStatus.NO_CONSENT) {
                r.run();
            }
        }

        /**
         * The retry action passed to the dialog is non-null only while the entitlement is a
         * pending purchase.
         */
        private void showConsentForm(SettingsActivity activity, AdConsentHelper consentHelper) {
            EntitlementLiveData observePurchase = activity.purchaseState;
            Entitlement state = observePurchase.getEntitlement();
            Runnable launchFlow = null;
            if (state.isPendingPurchase()) {
                launchFlow = () -> launchPurchase(state, activity);
            }
            consentHelper.showConsentDialog(getString(Strings.CONSENT_PROMPT), launchFlow);
        }

        private boolean isEuConsentRequired() {
            return AdConsentHelper.getInstance((AppCompatActivity) requireActivity()).isPrivacyOptionsRequired();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SettingsActivity activity = (SettingsActivity) requireActivity();
            // The consent entry is kept only when privacy options are required; otherwise it is
            // removed. The observer is bound to this fragment's lifecycle, so the summary stops
            // updating once the fragment is destroyed.
            if (isEuConsentRequired()) {
                Preference preference = findPreference("eu_user_consent");
                AdConsentHelper consentHelper = AdConsentHelper.getInstance(activity);
                LiveData consentState = consentHelper.getConsentLiveData();
                Runnable showForm = () -> showConsentForm(activity, consentHelper);
                consentState.observe(this, state -> {
                    SettingsActivity.AdsPrefsFragment.updateConsentSummary(preference, showForm, (ConsentStatus) state);
                });
                preference.setOnPreferenceClickListener(pref -> onConsentPreferenceClick(activity, consentHelper, showForm, pref));
            } else {
                removePreference("eu_user_consent");
            }
            // The click listener is attached first. The entry is then removed unless the
            // entitlement is a pending purchase.
            Preference removeAdsPref = findPreference("item_remove_ads");
            removeAdsPref.setOnPreferenceClickListener(pref -> onRemoveAdsClick(activity, pref));
            EntitlementLiveData observePurchase2 = activity.purchaseState;
            Entitlement state2 = observePurchase2.getEntitlement();
            if (!state2.isPendingPurchase()) {
                removePreference("item_remove_ads");
            }
        }
    }

    public static final class LookAndFeelPrefsFragment extends SettingsActivity.BasePrefsFragment {
        public LookAndFeelPrefsFragment() {
            super(Strings.PREFS_LOOK_AND_FEEL, SettingsLayouts.LOOK_AND_FEEL);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Each fullscreen entry is removed when its matching permission flag in AppSettings is
            // false.
            super.onCreate(savedInstanceState);
            AppSettings settings = AppSettings.getInstance(requireContext());
            if (!settings.isPermissionFullscreenModePortrait()) {
                removePreference("fullscreen_mode_portrait_v2");
            }
            if (!settings.isPermissionFullscreenModeLandscape()) {
                removePreference("fullscreen_mode_landscape_v2");
            }
        }
    }

    public static final class ControlsPrefsFragment extends SettingsActivity.BasePrefsFragment {
        public ControlsPrefsFragment() {
            super(Strings.PREFS_CONTROLS, SettingsLayouts.CONTROLS);
        }
    }

    public static final class AssistancePrefsFragment extends SettingsActivity.BasePrefsFragment {
        public AssistancePrefsFragment() {
            super(Strings.PREFS_ASSISTANCE, SettingsLayouts.ASSISTANCE);
        }

        /**
         * The switch reads its state from settings.isAssistance and writes changes back through
         * setAssistance.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            AppSettings settings = AppSettings.getInstance(requireContext());
            bindSwitch(new BaseSettingsActivity.BaseSwitchPreferenceFragment.SwitchListener() {
                @Override
                public void onSwitchChanged(boolean enabled) {
                    settings.setAssistance(enabled);
                }

                @Override
                public boolean getValue() {
                    return settings.isAssistance();
                }
            });
        }
    }

    public static final class HintsPrefsFragment extends SettingsActivity.BasePrefsFragment {
        public HintsPrefsFragment() {
            super(Strings.PREFS_HINTS, SettingsLayouts.HINTS);
        }

        /**
         * Clears stored hints and confirms with a snackbar from the host activity. Returns true so
         * the click counts as handled.
         */
        private boolean resetHints(Activity activity, Preference pref) {
            AppSettings settings = AppSettings.getInstance(activity);
            settings.clearHints();
            MessagePresenter snackbar = ((SettingsActivity) requireActivity()).getSnackbar();
            snackbar.show(new MessageOptions.Builder().setTextResId(Strings.HINTS_RESET));
            return true;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Activity activity = requireActivity();
            Preference pref = findPreference("reset_hints");
            HintsPrefsFragment fragment = this;
            pref.setOnPreferenceClickListener(p -> fragment.resetHints(activity, p));
        }
    }

    public static final class MainPrefsFragment extends SettingsActivity.BasePrefsFragment {
        public MainPrefsFragment() {
            super(Strings.PREFS_MAIN, SettingsLayouts.MAIN);
        }

        /**
         * Returning true lets the new theme value be stored; the recreate then applies the theme
         * through ThemeSetup in onCreate.
         */
        private static boolean recreateOnThemeChange(SettingsActivity activity, Preference p, Object newValue) {
            activity.recreate();
            return true;
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            // The tag is built from the key, e.g. "com.mimevel.DIALOG_FRAGMENT_app_language". If a
            // fragment with that tag already exists, no second dialog is shown.
            String key = preference.getKey();
            if (Objects.equals(key, "app_language")) {
                String tag = "com.mimevel.DIALOG_FRAGMENT_" + key;
                if (getParentFragmentManager().findFragmentByTag(tag) != null) {
                    return;
                }
                LanguageDialogFragment dialog = LanguageDialogFragment.newInstance(key, SettingsLayouts.LANGUAGE);
                dialog.setTargetFragment(this, 0);
                dialog.show(getParentFragmentManager(), tag);
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SettingsActivity activity = (SettingsActivity) requireActivity();
            Preference colorThemePreference = findPreference("color_theme_v4");
            // Added through addPreferenceChangeListener so it is combined with any list-summary
            // listener already set during super.onCreate. That summary listener runs first; this
            // one, which recreates, runs second.
            addPreferenceChangeListener(colorThemePreference, (pref, val) -> MainPrefsFragment.recreateOnThemeChange(activity, pref, val));
            EntitlementLiveData observePurchase = activity.purchaseState;
            Entitlement state = observePurchase.getEntitlement();
            // The ads entry is hidden when the entitlement is already active; onAdFreePurchased
            // hides it for purchases made while this screen is open.
            if (state.isActive()) {
                hideAdsPreference();
            }
        }

        void hideAdsPreference() {
            removePreference("item_ads");
        }
    }

    /**
     * Runs its listeners in insertion order and stops at the first one returning false, so later
     * listeners are skipped and the change is rejected. An empty list accepts.
     */
    private static final class CompositeChangeListener implements Preference.OnPreferenceChangeListener {
        private final List<Preference.OnPreferenceChangeListener> listeners = new ArrayList<>();

        @Override
        public boolean onPreferenceChange(Preference preference, Object newVal) {
            for (Preference.OnPreferenceChangeListener listener : listeners) {
                if (!listener.onPreferenceChange(preference, newVal)) {
                    return false;
                }
            }
            return true;
        }

        void addListener(Preference.OnPreferenceChangeListener listener) {
            listeners.add(listener);
        }
    }

    public abstract static class BasePrefsFragment extends BaseSettingsActivity.BaseSwitchPreferenceFragment {
        BasePrefsFragment(int preferencesResId, int layoutResId) {
            super(preferencesResId, layoutResId);
        }

        /**
         * Only ListPreference entries are affected. The summary is read once at setup and kept as
         * the fixed prefix, so repeated value changes do not nest summaries inside each other.
         */
        private void updateListPreferenceSummary(Preference preference) {
            if (preference instanceof ListPreference) {
                ListPreference lp = (ListPreference) preference;
                CharSequence defaultSummary = lp.getSummary();
                setupListPreference(lp, defaultSummary);
                String value = lp.getValue();
                setListSummary(lp, defaultSummary, value);
            }
        }

        /**
         * Linear search over the entry values. Example: values ["a","b","c"] with "b" gives 1;
         * with "z", or with null, the loop ends at 3, which equals the length, so the result is
         * -1.
         */
        private int findEntryIndex(ListPreference lp, String value) {
            CharSequence[] entryValues = lp.getEntryValues();
            int idx = 0;
            for (CharSequence entry : entryValues) {
                if (entry.equals(value)) {
                    break;
                }
                idx++;
            }
            if (idx == entryValues.length) {
                return -1;
            }
            return idx;
        }

        /**
         * Updates the summary with the incoming value before it is stored, and returns true so the
         * change is accepted.
         */
        private boolean onListValueChanged(ListPreference lp, CharSequence defaultSummary, Preference preference, Object newValue) {
            setListSummary(lp, defaultSummary, (String) newValue);
            return true;
        }

        private void setupListPreference(ListPreference lp, CharSequence defaultSummary) {
            addPreferenceChangeListener(lp, (preference, newVal) -> BasePrefsFragment.this.onListValueChanged(lp, defaultSummary, preference, newVal));
        }

        /**
         * Calls updatePreferenceSummary, which calls back here for nested groups, so every
         * ListPreference at any depth is reached.
         */
        private void updateGroupSummaries(PreferenceGroup group) {
            int count = group.getPreferenceCount();
            for (int i = 0; i < count; i++) {
                Preference p = group.getPreference(i);
                updatePreferenceSummary(p);
            }
        }

        private void updatePreferenceSummary(Preference preference) {
            if (preference instanceof PreferenceGroup) {
                PreferenceGroup group = (PreferenceGroup) preference;
                updateGroupSummaries(group);
            } else {
                updateListPreferenceSummary(preference);
            }
        }

        /**
         * An unknown value falls back to the plain default summary. A known value passes the
         * default summary and the entry's label as the two format arguments of
         * LIST_SUMMARY_FORMAT.
         */
        private void setListSummary(ListPreference lp, CharSequence defaultSummary, String value) {
            int idx = findEntryIndex(lp, value);
            if (idx == -1) {
                lp.setSummary(defaultSummary);
            } else {
                Resources resources = getResources();
                CharSequence currentSummary = lp.getEntries()[idx];
                String summary = resources.getString(Strings.LIST_SUMMARY_FORMAT, defaultSummary, currentSummary);
                lp.setSummary(summary);
            }
        }

        @Override
        public void onCreatePreferences(Bundle bundle, String rootKey) {
            super.onCreatePreferences(bundle, rootKey);
            PreferenceScreen ps = getPreferenceScreen();
            // Walks the whole screen once, right after super has built it from the preferences
            // resource.
            updateGroupSummaries(ps);
        }

        /**
         * The first listener is set directly. A second one wraps both in a
         * CompositeChangeListener, and further ones are appended to it. Example: summary listener
         * then theme listener gives a composite holding [summary, theme].
         */
        void addPreferenceChangeListener(Preference preference, Preference.OnPreferenceChangeListener listener) {
            Preference.OnPreferenceChangeListener old = preference.getOnPreferenceChangeListener();
            if (old == null) {
                preference.setOnPreferenceChangeListener(listener);
            } else if (old instanceof CompositeChangeListener) {
                CompositeChangeListener cl = (CompositeChangeListener) old;
                cl.addListener(listener);
            } else {
                CompositeChangeListener cl = new CompositeChangeListener();
                cl.addListener(old);
                cl.addListener(listener);
                preference.setOnPreferenceChangeListener(cl);
            }
        }
    }
}
