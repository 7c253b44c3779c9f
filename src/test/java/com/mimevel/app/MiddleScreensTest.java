/*
 * Starts the middle-version activities directly and checks their behaviour. The
 * com.mimevel.MainActivity launcher must hand over to MasterActivity, which shows the main menu
 * inside its screen view. The Settings round trip under request code 2 recreates MasterActivity
 * only when the theme changed. SystemInfoActivity must show the app version first.
 * MasterActivity's buttons are looked up by Ids inside R.id.screenView, and
 * ShadowLooper.idleMainLooper runs the posted work after setup and after each result.
 */
package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.mimevel.R;
import app.core2.AppSettings;
import app.core2.Ids;
import com.mimevel.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ui.policy.ToolbarTheme;

/** The middle-version screens, started directly: nothing in the program leads to them. */
@RunWith(AppRunner.class)
public class MiddleScreensTest {

    /** The middle launcher hands over to MasterActivity, which shows the main menu in its screen view. */
    @Test
    public void masterActivityShowsTheMainMenu() {
        // The class is named in full because this package has its own MainActivity with the same
        // simple name.
        com.mimevel.MainActivity launcher = Robolectric.buildActivity(com.mimevel.MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MasterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        MasterActivity master = Robolectric.buildActivity(MasterActivity.class, next).setup().get();
        // Runs the tasks posted during setup that fill the screen view before it is searched.
        ShadowLooper.idleMainLooper();
        View newGame = master.findViewById(Ids.newGameButton);
        assertTrue(newGame.isShown());
        // The button must sit under screenView, not merely somewhere in the activity.
        assertTrue(isInside(newGame, master.findViewById(R.id.screenView)));
        // The select-new-game button exists in the layout but must stay GONE here.
        assertEquals(View.GONE, master.findViewById(R.id.selectNewGameButton).getVisibility());
    }

    /**
     * MasterActivity's Settings button returns through its own request code 2: a changed theme
     * recreates it, no change does not.
     */
    @Test
    public void masterActivityRecreatesOnlyAfterASettingsChange() {
        ActivityController<MasterActivity> controller = Robolectric.buildActivity(MasterActivity.class).setup();
        MasterActivity master = controller.get();
        ShadowLooper.idleMainLooper();
        master.findViewById(R.id.screenView).findViewById(Ids.settingsButton).performClick();
        // The click starts Settings for a result, and the shadow records the intent together with
        // its request code.
        ShadowActivity.IntentForResult settings = shadowOf(master).getNextStartedActivityForResult();
        assertEquals(2, settings.requestCode);
        // A cancelled result with no data, as Back would return; the theme is unchanged, so the
        // controller must keep the same instance.
        shadowOf(master).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertSame(master, controller.get());

        master.findViewById(R.id.screenView).findViewById(Ids.settingsButton).performClick();
        settings = shadowOf(master).getNextStartedActivityForResult();
        // The theme is written straight to AppSettings before the result arrives, as if it had
        // been chosen in Settings.
        AppSettings.getInstance(master).setColorTheme(ToolbarTheme.BLACK);
        shadowOf(master).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // The result now finds a changed theme, so the controller holds a new instance and the old
        // one is destroyed.
        assertNotSame(master, controller.get());
        assertTrue(master.isDestroyed());
        // The recreated host still knows its screen, so Settings opens from it again.
        controller.get().findViewById(R.id.screenView).findViewById(Ids.settingsButton).performClick();
        assertEquals(2, shadowOf(controller.get()).getNextStartedActivityForResult().requestCode);
    }

    private static boolean isInside(View view, View ancestor) {
        // The walk starts at the parent, so the view itself never counts as its own ancestor; it
        // stops at the root, whose parent is null.
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == ancestor) return true;
        }
        return false;
    }

    @Test
    public void systemInfoShowsTheAppAndDevice() {
        SystemInfoActivity activity = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("System Information", activity.getSupportActionBar().getTitle().toString());
        // The text is taken as the first child of fragmentContent's first child, so any change to
        // that nesting makes these casts fail.
        TextView text = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup)
                activity.findViewById(R.id.fragmentContent)).getChildAt(0)).getChildAt(0);
        // The prefix covers both the version name and the version code in parentheses; the full
        // text is the failure message.
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("App version: 3.0 (140000)"));
    }
}
