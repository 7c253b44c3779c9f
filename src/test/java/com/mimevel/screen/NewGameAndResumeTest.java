/*
 * Seeds the database with saved games, then goes from the main menu into the new-game gallery or
 * the resume list and checks what they show and what they open. saveGame writes a game as the game
 * screen would, before the activity is built, so each screen reads it when it opens. After every
 * action, settle idles the main looper for 500 ms. Input arrives as touch events at computed
 * points on the slider and gallery. The gallery is the exception when its scroll would never
 * finish, and its selection is set instead.
 */
package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core2.ModelRegistry;
import app.puzzle.Puzzle;
import app.puzzle.assets.PuzzleProvider;
import app.puzzle.assets.PuzzleProviders;
import app.timer.Stopwatch;

import com.mimevel.R;
import com.mimevel.app.MainActivity;
import com.mimevel.db.PuzzleId;
import com.mimevel.gallery.NewGameGallery;
import com.mimevel.testing.AppRunner;

import data.Database;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The new-game and resume screens, reached from the main menu as a user reaches them. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewGameAndResumeTest {
    /**
     * Each source names a puzzle set in the app's assets; the numbers passed with it are
     * zero-based, so number 1 is shown as "#2".
     */
    private static final String SUDOKU_EASY = "asset:standard_n_1";
    private static final String SUDOKU_MEDIUM = "asset:standard_n_2";
    private static final String SUDOKU_X_HARD = "asset:standard_x_3";

    private MainActivity activity;

    /** Runs posted work and lets a screen transition end; far below SignatureChecker's 30 s. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Stores a game of the set as the game screen saves it: the given clock, nothing entered. */
    private void saveGame(String source, int number, long millis, boolean solved) {
        Context context = RuntimeEnvironment.getApplication();
        // The provider is closed as soon as the entry is read; the model is built from the entry's
        // name, grid, solution and difficulty.
        PuzzleProvider provider = PuzzleProviders.openPuzzleProvider(context, source);
        app.puzzle.assets.Puzzle entry = provider.getPuzzle(number);
        provider.close();
        Puzzle puzzle = new Puzzle(entry.getName(), entry.getGrid(), entry.getSolution(), entry.getDifficulty());
        if (solved) {
            puzzle.markSolved();
        }
        // The stopwatch only carries the elapsed time to be saved, so its display listener does
        // nothing.
        Stopwatch stopwatch = new Stopwatch(millisShown -> { });
        stopwatch.setElapsed(millis);
        Database.getInstance(context).save(new PuzzleId(source, number), puzzle, stopwatch, new ModelRegistry(null));
    }

    private void startAtTheMainMenu() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String title() {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    private static void tap(View view, float x, float y) {
        // Both events share one downTime, and UP comes 50 ms later, well below the long-press
        // timeout, so the view handles a plain tap.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Taps the slider where the given step of its track lies. */
    private void chooseDifficulty(int step) {
        SeekBar bar = activity.findViewById(R.id.difficultySeekBar);
        // track is the slider width inside its paddings, and the tap lands step/max of the way
        // along it. For example, with max 3 and a 600 px track, step 2 lands 400 px past the left
        // padding. The division is done in float.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        tap(bar, bar.getPaddingLeft() + track * step / (float) bar.getMax(), bar.getHeight() / 2f);
    }

    /** Taps the middle of a gallery item. */
    private void tapItem(View item) {
        NewGameGallery gallery = activity.findViewById(R.id.variationGallery);
        // getLeft, getRight, getTop and getBottom are relative to the gallery, which is the view
        // that receives the event, so this is the item's centre in the gallery's own frame.
        tap(gallery, (item.getLeft() + item.getRight()) / 2f, (item.getTop() + item.getBottom()) / 2f);
    }

    /**
     * A depth-first search for a shown TextView with exactly this text; hidden views never match.
     */
    private boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void newGameShowsTheSixVariantsAndStartsTheChosenSetsNextPuzzle() {
        // With Sudoku X Hard puzzle 0 already saved, the first unplayed one in that set is "Hard
        // #2".
        saveGame(SUDOKU_X_HARD, 0, 30_000, false);
        startAtTheMainMenu();
        click(R.id.newGameButton);

        NewGameGallery gallery = activity.findViewById(R.id.variationGallery);
        assertEquals(6, gallery.getAdapter().getCount());
        assertEquals("Sudoku", text(gallery.getSelectedView(), R.id.variationName));
        assertEquals("Easy", text(activity.getWindow().getDecorView(), R.id.difficultyLabel));

        // A swipe's scroll never ends on Robolectric's paused clock; the gallery is moved as the screen restores it.
        gallery.setSelection(1);
        settle();
        assertEquals("Sudoku X", text(gallery.getSelectedView(), R.id.variationName));
        // Slider steps 0, 1 and 2 are labelled Easy, Medium and Hard in these tests.
        chooseDifficulty(2);
        assertEquals("Hard", text(activity.getWindow().getDecorView(), R.id.difficultyLabel));

        // A tap on the selected preview starts the set's first puzzle not played yet.
        tapItem(gallery.getSelectedView());
        assertTrue(activity.findViewById(R.id.gameLayout).isShown());
        assertEquals("Hard #2", title());
        // The chosen variant and difficulty are stored in these preferences, which is why the
        // reopened screen below restores them.
        SharedPreferences prefs = activity.getSharedPreferences("mimevel.two.NewGameActivity", Context.MODE_PRIVATE);
        assertEquals("standard_x", prefs.getString("puzzleGameVariation", null));
        assertEquals(2, prefs.getInt("puzzleDifficulty", -1));

        // The choice is offered again next time.
        activity.onBackPressed();
        settle();
        click(R.id.newGameButton);
        gallery = activity.findViewById(R.id.variationGallery);
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals(2, ((SeekBar) activity.findViewById(R.id.difficultySeekBar)).getProgress());
        assertEquals("Hard", text(activity.getWindow().getDecorView(), R.id.difficultyLabel));
    }

    @Test
    public void theNewGameLayoutSharesTheHeightLeftByFractionalWeights() {
        startAtTheMainMenu();
        click(R.id.newGameButton);
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.center_view).getParent();
        View first = layout.getChildAt(0);
        View last = layout.getChildAt(layout.getChildCount() - 1);
        ((LinearLayout.LayoutParams) first.getLayoutParams()).weight = 0.5f;
        ((LinearLayout.LayoutParams) last.getLayoutParams()).weight = 0.5f;
        layout.setTag(null); // the layout reads the weights again on its next measure
        layout.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // With both spacers weighted 0.5, they split the height the other children leave evenly.
        // The 1 px tolerance covers rounding when that height is odd.
        int spacers = first.getMeasuredHeight() + last.getMeasuredHeight();
        assertTrue(spacers > 0 && spacers < 2000);
        assertTrue(Math.abs(first.getMeasuredHeight() - last.getMeasuredHeight()) <= 1);
    }

    @Test
    public void aSetWithoutNewPuzzlesReopensAnUnsolvedOneOrTheFirstWithAMessage() {
        // Easy puzzles 0, 1 and 3 are solved and 2 is not, while all four Medium ones are solved.
        // Easy then reopens its unsolved #3 with next_game_unsolved, and Medium, with nothing
        // left, reopens #1 with no_next_game.
        for (int number = 0; number < 4; number++) {
            saveGame(SUDOKU_EASY, number, 60_000, number != 2);
            saveGame(SUDOKU_MEDIUM, number, 60_000, true);
        }
        startAtTheMainMenu();
        click(R.id.newGameButton);
        NewGameGallery gallery = activity.findViewById(R.id.variationGallery);
        tapItem(gallery.getSelectedView());
        assertTrue(showsText(activity.getWindow().getDecorView(),
                activity.getString(R.string.next_game_unsolved)));
        assertEquals("Easy #3", title());

        activity.onBackPressed();
        settle();
        click(R.id.newGameButton);
        chooseDifficulty(1);
        gallery = activity.findViewById(R.id.variationGallery);
        tapItem(gallery.getSelectedView());
        assertTrue(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.no_next_game)));
        assertEquals("Medium #1", title());
    }

    @Test
    public void theStatisticsLineShowsSolvedOfTotalAndBestAverageWorstTimes() {
        saveGame(SUDOKU_EASY, 0, 60_000, true);
        saveGame(SUDOKU_EASY, 1, 125_000, true);
        saveGame(SUDOKU_EASY, 2, 10_000, false);
        startAtTheMainMenu();
        click(R.id.newGameButton);

        View screen = activity.getWindow().getDecorView();
        // Two of the four Easy puzzles are solved; the unsolved 10 s game does not count. Best is
        // 60 s (01:00), worst is 125 s (02:05), and the average of 92.5 s is shown as 01:32.
        assertEquals("2/4", text(screen, R.id.solvedCount));
        assertEquals("01:00 | 01:32 | 02:05", text(screen, R.id.bestTimes));

        chooseDifficulty(1);
        assertEquals("0/4", text(screen, R.id.solvedCount));
        // With no Medium puzzle solved, all three times show the placeholder instead of digits.
        assertEquals("\u2212\u2212:\u2212\u2212 | \u2212\u2212:\u2212\u2212 | \u2212\u2212:\u2212\u2212",
                text(screen, R.id.bestTimes));
    }

    @Test
    public void resumeGameListsASavedGameWithItsTitleAndOpensIt() {
        saveGame(SUDOKU_X_HARD, 1, 65_000, false);
        // Only the unsolved game is listed. The solved one is left out, 65 s shows as 01:05, and a
        // game saved moments ago is "just now".
        saveGame(SUDOKU_EASY, 0, 50_000, true);
        startAtTheMainMenu();
        assertTrue(activity.findViewById(R.id.resumeGameButton).isEnabled());
        click(R.id.resumeGameButton);

        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Sudoku X", text(row, R.id.listItemType));
        assertEquals("Hard #2", text(row, R.id.listItemName));
        assertEquals("01:05", text(row, R.id.listItemTimer));
        assertEquals("just now", text(row, R.id.listItemModified));

        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        settle();
        assertTrue(activity.findViewById(R.id.gameLayout).isShown());
        assertEquals("Hard #2", title());
    }

    @Test
    public void deletingTheListsLastGameLeavesTheMainMenuWithResumeDisabled() {
        saveGame(SUDOKU_X_HARD, 1, 65_000, false);
        startAtTheMainMenu();
        click(R.id.resumeGameButton);
        ListView list = activity.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        settle();

        // After menu_new_game and going back, the list's only game is no longer offered, so the
        // main menu disables Resume.
        shadowOf(activity).clickMenuItem(R.id.menu_new_game);
        settle();
        activity.onBackPressed();
        settle();
        assertTrue(activity.findViewById(R.id.newGameButton).isShown());
        assertFalse(activity.findViewById(R.id.resumeGameButton).isEnabled());
    }
}
