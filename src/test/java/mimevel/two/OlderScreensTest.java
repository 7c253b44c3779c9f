package mimevel.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mimevel.R;
import com.mimevel.db.PuzzleId;
import com.mimevel.testing.AppRunner;

import app.core2.AppSettings;
import app.core2.ModelRegistry;
import app.puzzle.Puzzle;
import app.puzzle.assets.PuzzleProvider;
import app.puzzle.assets.PuzzleProviders;
import app.timer.Stopwatch;
import data.Database;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The older-version screens (mimevel.two), started directly: nothing in the program leads to them. */
@RunWith(AppRunner.class)
public class OlderScreensTest {
    private static final String SOURCE = "asset:standard_x_2";

    private final Context context = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Saves puzzle number 1 of SOURCE with 65 s played, as the game screen does. */
    private void saveGame() {
        PuzzleProvider provider = PuzzleProviders.openPuzzleProvider(context, SOURCE);
        app.puzzle.assets.Puzzle entry = provider.getPuzzle(1);
        Puzzle puzzle = new Puzzle(entry.getName(), entry.getGrid(), entry.getSolution(), entry.getDifficulty());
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
        prefs.edit().putInt("invocations", 13).commit();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mimevel.two.free"));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());

        start(MainActivity.class);
        assertNull("launch 14", ShadowAlertDialog.getLatestAlertDialog());
        MainActivity home = start(MainActivity.class);
        assertTrue("launch 15", ShadowAlertDialog.getLatestAlertDialog().isShowing());

        home.findViewById(R.id.settingsButton).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        prefs.edit().putBoolean("sound_effects", false).commit();
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra(IntentExtras.EXTRA_RESTART, false));
        assertTrue(home.isFinishing());
        start(MainActivity.class, restart);
        assertEquals(15, prefs.getInt("invocations", 0));
    }

    @Test
    public void newGameStoresTheChoiceWhereTheNewestScreenReadsIt() {
        NewGameActivity newGame = start(NewGameActivity.class);
        Gallery gallery = newGame.variationGallery;
        assertNotNull("the gallery is put into the screen", gallery.getParent());
        SeekBar difficulty = newGame.findViewById(R.id.difficultySeekBar);

        gallery.setSelection(1);
        difficulty.setProgress(1);
        ShadowLooper.idleMainLooper();
        assertEquals("0/4", ((TextView) newGame.findViewById(R.id.miniStatsPuzzlesSolved)).getText().toString());

        gallery.performItemClick(null, 1, 1);
        SharedPreferences prefs = context.getSharedPreferences("mimevel.two.NewGameActivity", Context.MODE_PRIVATE);
        assertEquals("standard_x", prefs.getString("puzzleGameVariation", null));
        assertEquals(1, prefs.getInt("puzzleDifficulty", -1));

        Intent game = shadowOf(newGame).getNextStartedActivity();
        assertEquals(MimevelActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(SOURCE, game.getStringExtra(IntentExtras.EXTRA_PUZZLE_SOURCE));
        assertEquals(0, game.getIntExtra(IntentExtras.EXTRA_PUZZLE_NUMBER, -1));
        assertFalse(game.getBooleanExtra(IntentExtras.EXTRA_RESUME, true));
        assertTrue(newGame.isFinishing());
    }

    @Test
    public void resumeListOpensTheSavedGame() {
        saveGame();
        ResumeGameActivity resume = start(ResumeGameActivity.class);
        ListView list = resume.getListView();
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent game = shadowOf(resume).getNextStartedActivity();
        assertEquals(SOURCE, game.getStringExtra(IntentExtras.EXTRA_PUZZLE_SOURCE));
        assertEquals(1, game.getIntExtra(IntentExtras.EXTRA_PUZZLE_NUMBER, -1));
        assertTrue(game.getBooleanExtra(IntentExtras.EXTRA_RESUME, false));

        MimevelActivity screen = start(MimevelActivity.class, game);
        assertTrue(screen.getTitle().toString(), screen.getTitle().toString().endsWith(" 01:05"));
    }

    @Test
    public void settingsShowOnlyTheFullscreenOptionsTheDeviceAllows() {
        AppSettings.getInstance(context).setPermissionFullscreenModes(true, false);
        SettingsActivity settings = start(SettingsActivity.class);
        assertNotNull(settings.findPreference("fullscreen_mode_portrait"));
        assertNull(settings.findPreference("fullscreen_mode_landscape"));
    }
}
