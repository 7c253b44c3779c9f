/*
 * Passes the key unchanged to PuzzleProviders.openPuzzleProvider and returns the provider it gives
 * back.
 */
package mimevel.two.puzzle;

import android.content.Context;

import app.puzzle.assets.PuzzleProvider;
import app.puzzle.assets.PuzzleProviders;

/**
 * Opens the puzzle file of a key (see PuzzleKeys).
 */
public final class PuzzleLoader {
    private PuzzleLoader() {
    }

    public static PuzzleProvider load(Context context, String key) {
        return PuzzleProviders.openPuzzleProvider(context, key);
    }
}
