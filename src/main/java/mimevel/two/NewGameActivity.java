/*
 * Lets the player pick a game variation in a gallery and a difficulty on a seek bar, then starts a
 * game for the puzzle key built from both. For that key it shows the solved count out of the total
 * number of puzzles, and the minimum, average and maximum solve times. The last choice is kept in
 * the activity's preferences, restored at creation and saved when a game starts. Puzzle totals are
 * cached across instances, so each key's puzzle set is loaded only once per process.
 */
package mimevel.two;

import mimevel.two.app.BaseActivity;
import mimevel.two.db.GameDatabase;
import mimevel.two.db.PuzzleStats;
import mimevel.two.puzzle.PuzzleKeys;
import mimevel.two.puzzle.PuzzleLoader;
import mimevel.two.util.ActivityLogger;
import mimevel.two.util.DisplayUtils;
import mimevel.two.util.TimeFormatter;
import mimevel.two.widget.MeasuringLinearLayout;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mimevel.R;

import java.util.HashMap;

public class NewGameActivity extends BaseActivity {
    private static final String className = NewGameActivity.class.getName();
    /**
     * Static, so the totals live for the whole process and are shared by every instance.
     */
    private static final HashMap<String, Integer> puzzleCountCache = new HashMap<String, Integer>();

    private String[] difficultyNames;

    private GameDatabase gameStore;

    Gallery variationGallery;
    private SeekBar difficultySeekBar;

    private TextView currentDifficultyView;
    private TextView puzzlesSolvedView;
    private TextView miniStatsTimeView;

    /**
     * Key of the last stats refresh; it is null until the first updateDifficulty call, which
     * therefore always refreshes.
     */
    String lastKey;

    final int[] indexHolder = new int[1];

    public NewGameActivity() {
        super(R.layout.new_game);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        difficultyNames = getResources().getStringArray(R.array.difficulties);
        gameStore = new GameDatabase(this);
        // The gallery is built in code rather than taken from the layout, and its adapter supplies
        // the variations.
        variationGallery = new Gallery(this);
        variationGallery.setSpacing(DisplayUtils.dpToPx(2.0f));
        variationGallery.setUnselectedAlpha(0.4f);
        variationGallery.setAlwaysDrawnWithCacheEnabled(true);
        variationGallery.setAdapter(new VariationAdapter(this));

        difficultySeekBar = findViewById(R.id.difficultySeekBar);
        // Max is the length minus one, so any progress value indexes difficultyNames.
        difficultySeekBar.setMax(difficultyNames.length - 1);

        currentDifficultyView = findViewById(R.id.currentDifficulty);
        puzzlesSolvedView = findViewById(R.id.miniStatsPuzzlesSolved);
        miniStatsTimeView = findViewById(R.id.miniStatsTime);

        // Runs before the listeners below are set, so restoring the saved selection does not reach
        // them.
        restorePreferences();

        variationGallery.setOnItemSelectedListener(new GallerySelectionListener(this));
        // A tap starts the game only on the item already selected; a tap on any other item does
        // not start it.
        variationGallery.setOnItemClickListener((parent, view, position, id) -> {
            if (position == variationGallery.getSelectedItemPosition()) startGame();
        });
        difficultySeekBar.setOnSeekBarChangeListener(new DifficultySeekBarListener(this));

        ActivityLogger.attach(this);

        MeasuringLinearLayout rootView = findViewById(R.id.root);
        rootView.setOnMeasuredListener(new RootMeasuredListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameStore != null)
            gameStore.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the stats from the database again each time the activity comes to the foreground.
        updateMiniStats(currentKey());
    }

    void updateDifficulty() {
        int difficulty = difficultySeekBar.getProgress();
        currentDifficultyView.setText(difficultyNames[difficulty]);

        String key = currentKey();
        if (lastKey == null || !lastKey.equals(key)) {
            lastKey = key;
            updateMiniStats(key);
        }
    }

    private void updateMiniStats(String key) {
        PuzzleStats stats = gameStore.getStats(key);
        int count = stats.solvedCount;

        int puzzleCount = getPuzzleCount(key);
        // With no solved puzzles, the minimum, average and maximum times each show as dashes made
        // of minus signs.
        if (count == 0) {
            puzzlesSolvedView.setText("0/" + puzzleCount);
            miniStatsTimeView.setText("\u2212\u2212:\u2212\u2212" + " | " + "\u2212\u2212:\u2212\u2212" + " | "
                    + "\u2212\u2212:\u2212\u2212");
        } else {
            String mintime = TimeFormatter.format(stats.minTime);
            String avgtime = TimeFormatter.format(stats.getAverageTime());
            String maxtime = TimeFormatter.format(stats.maxTime);
            puzzlesSolvedView.setText(count + "/" + puzzleCount);
            miniStatsTimeView.setText(mintime + " | " + avgtime + " | " + maxtime);
        }
    }

    private int getPuzzleCount(String key) {
        Integer puzzleCount = puzzleCountCache.get(key);
        if (puzzleCount == null) {
            puzzleCount = countPuzzles(key);
            puzzleCountCache.put(key, puzzleCount);
        }

        return puzzleCount;
    }

    private int countPuzzles(String key) {
        return PuzzleLoader.load(this, key).getPuzzleCount();
    }

    void startGame() {
        // Saving first makes the next visit reopen this variation and difficulty, and finish
        // closes this screen once the game starts.
        savePreferences();
        String key = currentKey();

        GameStarter gameStarter = new GameStarter(this, gameStore);
        gameStarter.start(key);
        finish();
    }

    private void restorePreferences() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        variationGallery.setSelection(GameVariation.indexOf(prefs.getString("puzzleGameVariation",
                GameVariation.DEFAULT.id)));
        // Defaults are the DEFAULT variation and the lowest difficulty.
        difficultySeekBar.setProgress(prefs.getInt("puzzleDifficulty", 0));
    }

    private void savePreferences() {
        SharedPreferences.Editor pref = getPreferences(MODE_PRIVATE).edit();
        pref.putString("puzzleGameVariation", ((GameVariation) variationGallery.getSelectedItem()).id);
        pref.putInt("puzzleDifficulty", difficultySeekBar.getProgress());
        pref.commit();
    }

    private String currentKey() {
        String key = buildPuzzleName();
        return PuzzleKeys.forName(key);
    }

    /**
     * Variation id, an underscore, then the difficulty counted from 1: id v with progress 2 gives
     * v_3, which PuzzleKeys.forName turns into the key.
     */
    private String buildPuzzleName() {
        StringBuilder sb = new StringBuilder();

        GameVariation variation = (GameVariation) variationGallery.getSelectedItem();
        sb.append(variation.id).append('_');
        int diff = difficultySeekBar.getProgress();
        if (diff >= difficultyNames.length) {
            throw new IllegalStateException();
        }

        diff++;
        sb.append(diff);

        return sb.toString();
    }
}
