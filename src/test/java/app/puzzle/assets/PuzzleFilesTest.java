/*
 * Opens every shipped puzzle file, one for each variant key and difficulty level, through
 * AssetUris and PuzzleProviders. Each entry is checked: at least three puzzles per file, the
 * expected type and difficulty, givens that agree with the solution, and a solution that Puzzle
 * accepts as solved once it is written into every cell. KEYS and TYPES are parallel arrays,
 * matched index for index.
 */
package app.puzzle.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.puzzle.CellState;
import app.puzzle.Difficulty;
import app.puzzle.PuzzleSolution;
import app.puzzle.PuzzleType;

import com.mimevel.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shipped puzzle files, opened as the new-game screen opens them. */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class PuzzleFilesTest {

    private static final String[] KEYS = {"standard_n", "standard_x", "standard_h", "standard_p", "standard_c", "squiggly_n"};
    private static final PuzzleType[] TYPES = {PuzzleType.STANDARD, PuzzleType.STANDARD_X, PuzzleType.STANDARD_HYPER,
            PuzzleType.STANDARD_PERCENT, PuzzleType.STANDARD_COLOR, PuzzleType.SQUIGGLY};

    /** Each entry's solution keeps the givens and fills every row, column, block and extra region. */
    @Test
    public void everyVariantAndLevelLoadsWithItsRegionsAndSolution() {
        for (int variant = 0; variant < KEYS.length; variant++) {
            // Levels run from 1 to Difficulty.values().length - 1, and level n expects values()[n
            // - 1], so the last Difficulty constant gets no file here.
            for (int level = 1; level < Difficulty.values().length; level++) {
                // The key is the variant key, an underscore and the level, for example
                // standard_x_2.
                String uri = AssetUris.toAssetUri(KEYS[variant] + "_" + level);
                PuzzleProvider provider = PuzzleProviders.openPuzzleProvider(RuntimeEnvironment.getApplication(), uri);
                assertTrue(uri, provider.getPuzzleCount() >= 3);
                for (int i = 0; i < provider.getPuzzleCount(); i++) {
                    Puzzle entry = provider.getPuzzle(i);
                    // entry is this package's Puzzle; its parts are rebuilt as app.puzzle.Puzzle
                    // so that the game's rule checks apply.
                    app.puzzle.Puzzle puzzle = new app.puzzle.Puzzle(entry.getName(), entry.getGrid(), entry.getSolution(), entry.getDifficulty());
                    assertEquals(uri, TYPES[variant], puzzle.getPuzzleType());
                    assertEquals(Difficulty.values()[level - 1], puzzle.getDifficulty());
                    PuzzleSolution solution = entry.getSolution();
                    // Every variant in KEYS is checked as a 9x9 board.
                    for (int row = 0; row < 9; row++) {
                        for (int column = 0; column < 9; column++) {
                            int given = entry.getGrid().getValue(row, column);
                            // -1 marks an empty cell; any other given must equal the solution's
                            // digit at that position.
                            assertTrue(uri, given == -1 || given == solution.getValue(row, column));
                            CellState state = CellState.empty();
                            state.setValue(solution.getValue(row, column));
                            // Givens are overwritten too, so isSolved judges the whole solution
                            // against rows, columns, blocks and the variant's extra regions.
                            puzzle.setCellAt(row, column, state);
                        }
                    }
                    assertTrue(uri + " #" + i, puzzle.isSolved());
                }
            }
        }
    }
}
