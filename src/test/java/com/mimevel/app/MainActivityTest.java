/*
 * Drives the app from LaunchActivity's hand-over into MainActivity and checks five things: the
 * main menu, Back through a pushed screen, the About dialog, how the screen stack and an open
 * dialog survive recreation, and a colour-theme switch. Every test starts through
 * startFromLauncher, which returns a controller holding a fully shown MainActivity. Each test
 * calls settle after every action, so posted work and the 250 ms screen transition have finished
 * before any view is checked.
 */
package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core2.AppSettings;

import com.mimevel.LaunchActivity;
import com.mimevel.R;
import com.mimevel.testing.AppRunner;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ui.policy.ToolbarTheme;

/** The program's start and its screen framework, through LaunchActivity and MainActivity as they run. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /** LaunchActivity finishes in onCreate (a device then neither starts nor shows it) and hands over. */
    private static ActivityController<MainActivity> startFromLauncher() {
        // Calling create() alone is enough, because the launcher already finishes and starts its
        // successor in onCreate; no resume is needed to capture the intent.
        ActivityController<LaunchActivity> launcher = Robolectric.buildActivity(LaunchActivity.class).create();
        assertTrue(launcher.get().isFinishing());
        // The recorded intent is reused unchanged, so MainActivity receives exactly what the
        // launcher sent.
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        launcher.destroy();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the returned controller's
        // activity is on screen.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Runs posted work and lets a screen transition (250 ms) end; all of a test's settles stay far below 30 s. */
    private static void settle() {
        // idleFor advances the main looper's clock by 500 ms, twice the 250 ms transition, and
        // runs every task that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static boolean showsMainMenu(MainActivity activity) {
        View button = activity.findViewById(R.id.newGameButton);
        // isShown also requires every ancestor to be visible, so a menu button that is still
        // attached but hidden under a pushed screen counts as not shown.
        return button != null && button.isShown();
    }

    private static String aboutText(Dialog dialog) {
        // The dialog is expected to put its body in android.R.id.message; any other layout makes
        // this cast or lookup fail.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startsFromTheLauncherToTheMainMenu() {
        MainActivity activity = startFromLauncher().get();
        settle();

        assertTrue(showsMainMenu(activity));
        assertTrue(activity.findViewById(R.id.settingsButton).isShown());
        // No saved games yet: Resume game is off.
        assertFalse(activity.findViewById(R.id.resumeGameButton).isEnabled());
        // No dialog of any kind may be created on a plain first start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backFromAPushedScreenReturnsToTheMainMenu() {
        MainActivity activity = startFromLauncher().get();
        settle();

        activity.findViewById(R.id.newGameButton).performClick();
        settle();
        assertFalse(showsMainMenu(activity));
        assertTrue(activity.findViewById(R.id.variationGallery).isShown());

        // The first Back pops the variation gallery and leaves the activity running.
        activity.onBackPressed();
        settle();
        assertTrue(showsMainMenu(activity));
        assertFalse(activity.isFinishing());

        // With only the main menu left, a second Back finishes the activity instead of popping a
        // screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAboutDialogShowsTheVersion() {
        MainActivity activity = startFromLauncher().get();
        settle();

        shadowOf(activity).clickMenuItem(R.id.menuAbout);
        settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text is passed as the failure message, so a failing run shows what the dialog
        // actually said.
        assertTrue(aboutText(dialog), aboutText(dialog).contains("3.0"));
    }

    @Test
    public void theScreenStackAndAnOpenDialogSurviveRecreation() {
        ActivityController<MainActivity> controller = startFromLauncher();
        settle();
        shadowOf(controller.get()).clickMenuItem(R.id.menuAbout);
        settle();
        Dialog before = ShadowDialog.getLatestDialog();

        // recreate saves state, destroys the activity and builds a new one, so the restored dialog
        // is a different Dialog object that must still be showing.
        controller.recreate();
        settle();
        Dialog after = ShadowDialog.getLatestDialog();
        assertNotSame(before, after);
        assertTrue(after.isShowing());
        assertTrue(aboutText(after).contains("3.0"));
        after.dismiss();
        settle();

        // The second half checks the screen stack: after recreation the gallery is still on top,
        // and Back from it still reaches the main menu.
        controller.get().findViewById(R.id.newGameButton).performClick();
        settle();
        controller.recreate();
        settle();
        MainActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.variationGallery).isShown());
        activity.onBackPressed();
        settle();
        assertTrue(showsMainMenu(activity));
    }

    @Test
    public void choosingAColourThemeRecreatesTheActivityInIt() {
        ActivityController<MainActivity> controller = startFromLauncher();
        MainActivity before = controller.get();
        settle();

        // The Help menu item is what opens the list of colour themes that is clicked below.
        shadowOf(before).clickMenuItem(R.id.menuHelp);
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The position is looked up in the names array rather than fixed, so reordering the themes
        // keeps the test valid; indexOf would return -1 if BLACK were absent.
        int black = Arrays.asList(before.getResources().getStringArray(R.array.color_theme_names)).indexOf("BLACK");
        shadowOf(dialog.getListView()).performItemClick(black);
        settle();

        // The choice is stored in AppSettings before the activity is rebuilt.
        assertEquals(ToolbarTheme.BLACK, AppSettings.getInstance(before).getColorTheme());
        MainActivity after = controller.get();
        // controller.get() now returns the instance the activity recreated itself into, and the
        // old one is destroyed.
        assertNotSame(before, after);
        assertTrue(before.isDestroyed());
        TypedValue primary = new TypedValue();
        // With resolveRefs set to true, a reference is followed to the colour itself, so data
        // holds the ARGB value that is compared with black_primary.
        after.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(after.getColor(R.color.black_primary), primary.data);
        assertTrue(showsMainMenu(after));
    }
}
