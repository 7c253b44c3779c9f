/*
 * Opens SettingsActivity the way the main menu does, through the launcher, MainActivity and the
 * intent MainActivity starts for a result. It checks navigation between the root and sub-screens,
 * the assistance switch, recreation after a theme change, hint reset, language choice and the
 * defaults stored on a first start. shown returns whichever PreferenceFragmentCompat currently
 * fills the container, so it must be called again after every navigation. click passes an entry's
 * started intent back into the same activity with newIntent, and leaveSettings returns a cancelled
 * result to MainActivity.
 */
package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.core2.AppSettings;
import app.input.InputMethodType;

import com.mimevel.LaunchActivity;
import com.mimevel.R;
import com.mimevel.testing.AppRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ui.policy.ErrorCheckMode;

/** The settings screens as the main menu opens them, and what their choices change. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsActivityTest {

    private ActivityController<MainActivity> main;
    /**
     * Kept so leaveSettings can pass the same intent back along with the result.
     */
    private Intent settingsIntent;
    private ActivityController<SettingsActivity> settings;

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A start from the launcher (which stores the defaults), the main menu's Settings button, then the activity it starts. */
    private SettingsActivity openFromMainMenu() {
        // Only create is run, because the launcher stores the defaults and starts MainActivity in
        // onCreate.
        ActivityController<LaunchActivity> launcher = Robolectric.buildActivity(LaunchActivity.class).create();
        Intent start = shadowOf(launcher.get()).getNextStartedActivity();
        launcher.destroy();
        main = Robolectric.buildActivity(MainActivity.class, start).setup();
        settle();
        main.get().findViewById(R.id.settingsButton).performClick();
        settle();
        settingsIntent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // The settings activity is built from the exact intent MainActivity started, including any
        // extras.
        return open(settingsIntent);
    }

    private SettingsActivity open(Intent intent) {
        // setup brings the activity to resumed, and settle lets its first fragment attach.
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        settle();
        return settings.get();
    }

    private PreferenceFragmentCompat shown() {
        return (PreferenceFragmentCompat) settings.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A root entry's intent reaches the running (singleTop) activity as a new intent. */
    private void click(String key) {
        shown().findPreference(key).performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        // Entries that start no activity, such as reset_hints, leave next null and only settle.
        if (next != null) {
            settings.newIntent(next);
        }
        settle();
    }

    /** Leaves Settings and hands its result to the main activity, as the system does. */
    private void leaveSettings() {
        settings.get().onBackPressed();
        // From the root screen a single Back finishes Settings.
        assertTrue(settings.get().isFinishing());
        shadowOf(main.get()).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
        settle();
    }

    private int colorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        // Resolving with resolveRefs set to true yields the colour value itself, not a resource
        // reference.
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void theMainMenuOpensTheRootScreenAndItsEntriesOpenEachSubScreen() {
        SettingsActivity activity = openFromMainMenu();
        // The main menu's Settings button must open the root fragment class exactly, not a
        // subclass.
        assertSame(SettingsActivity.MainPrefsFragment.class, shown().getClass());

        String[][] screens = {
            {"item_look_and_feel", "Look and feel"}, {"item_controls", "Controls"},
            {"item_assistance", "Assistance"}, {"item_hints", "Hints"}, {"item_ads", "Ads"},
        };
        for (String[] screen : screens) {
            click(screen[0]);
            // Each entry replaces the root with its sub-screen, titles the action bar after it and
            // shows at least one preference.
            assertEquals(screen[1], activity.getSupportActionBar().getTitle());
            assertTrue(shown().getPreferenceScreen().getPreferenceCount() > 0);

            // Back returns to the root and its "Settings" title before the next entry is tried.
            activity.onBackPressed();
            settle();
            assertSame(SettingsActivity.MainPrefsFragment.class, shown().getClass());
            assertEquals("Settings", activity.getSupportActionBar().getTitle());
        }
        // The list shows the chosen entry after its own summary.
        assertEquals("Colors of the board and screens: Bright", shown().findPreference("color_theme_v4").getSummary().toString());
    }

    @Test
    public void theAssistanceSwitchTurnsItsHelpsOff() {
        openFromMainMenu();
        click("item_assistance");
        TextView status = settings.get().findViewById(R.id.status_text);
        assertEquals("On", status.getText().toString());

        // Clicking the container toggles the switch; the status text, the screen's enabled state
        // and the stored settings follow at once, without settle.
        settings.get().findViewById(R.id.switch_container).performClick();

        assertEquals("Off", status.getText().toString());
        assertFalse(shown().getPreferenceScreen().isEnabled());
        AppSettings appSettings = AppSettings.getInstance(settings.get());
        assertFalse(appSettings.isAssistance());
        // Turning assistance off also sets automatic error checking to OFF.
        assertEquals(ErrorCheckMode.OFF, appSettings.getAutoErrorChecking());
    }

    @Test
    public void leavingSettingsRecreatesTheMainScreenOnlyAfterAChange() {
        SettingsActivity activity = openFromMainMenu();
        MainActivity first = main.get();
        leaveSettings();
        // Leaving without a change keeps the same MainActivity instance.
        assertSame(first, main.get());

        activity = openFromMainMenu();
        first = main.get();
        ListPreference theme = shown().findPreference("color_theme_v4");
        // callChangeListener runs the preference's listener first and setValue follows only if it
        // accepts, as a user's pick in the list does.
        if (theme.callChangeListener("BLACK")) {
            theme.setValue("BLACK");
        }
        settle();
        // The settings screen itself is recreated in the new theme at once.
        assertNotSame(activity, settings.get());
        assertEquals(settings.get().getColor(R.color.black_primary), colorPrimary(settings.get()));

        leaveSettings();
        // The change recreates MainActivity in black, and the rebuilt instance still shows the
        // main menu.
        assertNotSame(first, main.get());
        assertTrue(first.isDestroyed());
        assertEquals(main.get().getColor(R.color.black_primary), colorPrimary(main.get()));
        assertTrue(main.get().findViewById(R.id.newGameButton).isShown());
    }

    @Test
    public void resetHintsMakesAShownTipShowAgain() {
        AppSettings appSettings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // The hint is marked as not shown first, so the reset has a state to change.
        appSettings.setHintShown(InputMethodType.PENCIL_MARKS_CLEARED, false);
        assertFalse(appSettings.isHintShown(InputMethodType.PENCIL_MARKS_CLEARED));

        openFromMainMenu();
        click("item_hints");
        // reset_hints sits on the Hints sub-screen, so that screen is opened first.
        click("reset_hints");

        assertTrue(appSettings.isHintShown(InputMethodType.PENCIL_MARKS_CLEARED));
    }

    private void chooseLanguage(String name) {
        click("app_language");
        // The list's dialog fragment is found by the tag built from the preference key
        // app_language.
        DialogFragment dialog = (DialogFragment) shown().getParentFragmentManager().findFragmentByTag("com.mimevel.DIALOG_FRAGMENT_app_language");
        ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        int position = 0;
        // Linear search of the adapter for the label; a missing name runs past the end of the list
        // and throws.
        while (!name.equals(list.getAdapter().getItem(position))) {
            position++;
        }
        shadowOf(list).performItemClick(position);
        settle();
    }

    @Test
    public void choosingALanguageAppliesIt() {
        openFromMainMenu();
        Preference language = shown().findPreference("app_language");
        assertEquals("Follow the system", language.getSummary());

        chooseLanguage("English");
        // English sets the app locale list to "en", and Follow the system empties it again.
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertEquals("English", language.getSummary());

        chooseLanguage("Follow the system");
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty());
    }

    private static List<Object> values(AppSettings s) {
        // Twenty values read through the getters, so the code's fallbacks can be compared with the
        // stored values.
        return Arrays.asList(s.getColorTheme(), s.getColoredRegions(), s.getInputMethod(), s.getScreenOrientationMode(),
                s.getAutoErrorChecking(), s.getManualErrorChecking(), s.getHighlightCurrentDigit(), s.getAutoPencilErase(),
                s.isShowTimer(), s.isSoundEffects(), s.isUsePhoneStyleKeypad(), s.isLeftHandedMode(), s.isInputProtectCells(),
                s.isInputRetainPencilMode(), s.isHighlightKeypadDigits(), s.isFlareUpPositions(), s.isEliminatePencilMarks(),
                s.isInterstitialsOptOut(), s.isCheckPuzzleTextFeedback(), s.isHintShown(InputMethodType.PUZZLE_TYPE_STANDARD));
    }

    @Test
    public void aFirstStartStoresTheDefaultsOfTheSettingsScreens() {
        AppSettings appSettings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // Nothing is stored yet, so the values read next are the fallbacks in the code.
        assertTrue(appSettings.getKnownSettings().isEmpty());
        List<Object> coded = values(appSettings);

        // The launcher's onCreate stores the defaults, so create and destroy are enough.
        Robolectric.buildActivity(LaunchActivity.class).create().destroy();

        // Every known key but the assistance switch (not a preference of the screens) is now stored ...
        Map<String, Object> known = appSettings.getKnownSettings();
        // 20 keys are stored, and the assistance key must be absent.
        assertEquals(20, known.size());
        assertFalse(known.containsKey("assistance"));
        // ... with the values the code falls back to.
        assertEquals(coded, values(appSettings));
    }
}
