/*
 * Runs the mimevel.two activities directly through Robolectric. start() builds each activity,
 * resumes it and drains the main looper; nextStarted() reports which screen it launched.
 * saveGame() puts a game into the shared Database the same way the game screen saves one. The
 * tests cover home navigation, counting launches and restarting after a settings change, one game
 * round trip through the new-game, game and resume screens, the about dialog, and fullscreen
 * settings.
 */
package mimevel.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mimevel.R;
import com.mimevel.db.PuzzleId;
import com.mimevel.testing.AppRunner;
import com.mimevel.testing.GameScreens;

import app.core2.AppSettings;
import app.core2.ModelRegistry;
import app.puzzle.Cell;
import app.puzzle.Puzzle;
import app.puzzle.assets.PuzzleProvider;
import app.puzzle.assets.PuzzleProviders;
import app.timer.Stopwatch;
import data.Database;

import java.util.concurrent.TimeUnit;

import mimevel.two.util.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The older-version screens (mimevel.two), started directly: nothing in the program leads to them. */
@RunWith(AppRunner.class)
public class OlderScreensTest {
    private static final String SOURCE = "asset:standard_x_2";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume; the looper is then idled so
     * work the activity posted has run before the caller checks anything.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Returns the class name of the next started activity, or null when none was started.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Saves puzzle number 1 of SOURCE with 65 s played, as the game screen does. */
    private void saveGame() {
        PuzzleProvider provider = PuzzleProviders.openPuzzleProvider(context, SOURCE);
        app.puzzle.assets.Puzzle entry = provider.getPuzzle(1);
        Puzzle puzzle = new Puzzle(entry.getName(), entry.getGrid(), entry.getSolution(), entry.getDifficulty());
        // The stopwatch callback does nothing and the ModelRegistry gets a null context: only
        // board, time and empty history are saved, with no moves made.
        Stopwatch stopwatch = new Stopwatch(millis -> { });
        stopwatch.setElapsed(TimeUnit.SECONDS.toMillis(65));
        Database.getInstance(context).save(new PuzzleId(SOURCE, 1), puzzle, stopwatch, new ModelRegistry(null));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity home = start(MainActivity.class);
        assertFalse("nothing to resume", home.findViewById(R.id.resumeGameButton).isEnabled());
        home.findViewById(R.id.selectNewGameButton).performClick();
        assertEquals(NewGameActivity.class.getName(), nextStarted(home));

        // A new home instance is started after saving, so the resume button's state is read again.
        saveGame();
        home = start(MainActivity.class);
        Button resume = home.findViewById(R.id.resumeGameButton);
        assertTrue(resume.isEnabled());
        resume.performClick();
        assertEquals(ResumeGameActivity.class.getName(), nextStarted(home));
    }

    /** Every 15th real launch offers the rating hint; a restart after a settings change is no launch. */
    @Test
    public void launchesAreCountedAndSettingsChangesRestart() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Starting from 13 stored launches, the next two starts are launches 14 and 15.
        prefs.edit().putInt("invocations", 13).commit();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mimevel.two.free"));
        // An activity is registered for the market link, so the package manager resolves that
        // intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());

        start(MainActivity.class);
        assertNull("launch 14", ShadowAlertDialog.getLatestAlertDialog());
        MainActivity home = start(MainActivity.class);
        assertTrue("launch 15", ShadowAlertDialog.getLatestAlertDialog().isShowing());

        home.findViewById(R.id.settingsButton).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // A setting changes while the settings screen is open. The RESULT_OK sent back to home
        // makes it start itself again with EXTRA_RESTART and finish.
        prefs.edit().putBoolean("sound_effects", false).commit();
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra(IntentExtras.EXTRA_RESTART, false));
        assertTrue(home.isFinishing());
        // Starting from the restart intent leaves the count at 15, so this start is not counted as
        // a launch.
        start(MainActivity.class, restart);
        assertEquals(15, prefs.getInt("invocations", 0));
    }

    /**
     * The set chosen on the older new-game screen opens on the program's game screen; a digit is
     * played and undone there, and the game left comes back from the older resume list as it was.
     */
    @Test
    public void theChosenGameIsPlayedOnTheGameScreenAndResumedFromTheList() {
        NewGameActivity newGame = start(NewGameActivity.class);
        Gallery gallery = newGame.variationGallery;
        assertNotNull("the gallery is put into the screen", gallery.getParent());
        // Selects position 1 and difficulty 1; idling lets the mini statistics update before their
        // text is read.
        gallery.setSelection(1);
        ((SeekBar) newGame.findViewById(R.id.difficultySeekBar)).setProgress(1);
        ShadowLooper.idleMainLooper();
        assertEquals("0/4", ((TextView) newGame.findViewById(R.id.miniStatsPuzzlesSolved)).getText().toString());
        // The item click writes the chosen variation and difficulty into the screen's own
        // preferences file and finishes the screen.
        gallery.performItemClick(null, 1, 1);
        SharedPreferences prefs = context.getSharedPreferences("mimevel.two.NewGameActivity", Context.MODE_PRIVATE);
        assertEquals("standard_x", prefs.getString("puzzleGameVariation", null));
        assertEquals(1, prefs.getInt("puzzleDifficulty", -1));
        assertTrue(newGame.isFinishing());

        // The game screen is built from the intent the new-game screen started, so it receives the
        // chosen set.
        ActivityController<MimevelActivity> game = Robolectric.buildActivity(MimevelActivity.class,
                shadowOf(newGame).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // The tip dialog is dismissed first so the key clicks and taps below reach the game
        // screen.
        ShadowDialog.getLatestDialog().dismiss(); // the first game's tip
        Puzzle puzzle = GameScreens.puzzle(game.get());
        Cell cell = GameScreens.firstEmptyCell(puzzle);
        // The digit key comes first, then the tap places it; Undo clears the cell and Redo puts
        // the digit back, so the game is left with the value in place.
        GameScreens.key(game.get(), "1");
        GameScreens.tap(game.get(), cell);
        assertTrue(puzzle.getCell(cell).hasValue());
        GameScreens.key(game.get(), "Undo");
        assertTrue(puzzle.getCell(cell).isEmpty());
        GameScreens.key(game.get(), "Redo");
        // Advances the clock two seconds, which the resumed time check at the end relies on.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        game.get().onBackPressed();
        assertTrue("back leaves for the older screen below", game.get().isFinishing());
        // The rest of the lifecycle runs so the screen is torn down before the resume list reads
        // the database, where it must find this game.
        game.pause().stop().destroy();

        ResumeGameActivity resume = start(ResumeGameActivity.class);
        ListView list = resume.getListView();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        MimevelActivity resumed = start(MimevelActivity.class, shadowOf(resume).getNextStartedActivity());
        assertTrue(GameScreens.puzzle(resumed).getCell(cell).hasValue());
        String time = resumed.getSupportActionBar().getSubtitle().toString();
        // Times are zero-padded mm:ss, so comparing strings orders them as times: "00:03" compares
        // above "00:02".
        assertTrue(time, time.compareTo("00:02") >= 0);
    }

    @Test
    public void aboutShowsTheVersionWithLinksAndOkClosesIt() {
        MainActivity home = start(MainActivity.class);
        // Clicks the options menu item with id 1, which opens the about dialog.
        shadowOf(home).clickMenuItem(1);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = about.findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains(AppInfo.getVersionName()));
        // LinkMovementMethod makes links in the message clickable.
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal run before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(about.isShowing());
    }

    @Test
    public void settingsShowOnlyTheFullscreenOptionsTheDeviceAllows() {
        // With the first flag true and the second false, the portrait preference is present and
        // the landscape one is absent.
        AppSettings.getInstance(context).setPermissionFullscreenModes(true, false);
        SettingsActivity settings = start(SettingsActivity.class);
        assertNotNull(settings.findPreference("fullscreen_mode_portrait"));
        assertNull(settings.findPreference("fullscreen_mode_landscape"));
    }
}
