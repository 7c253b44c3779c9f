/*
 * A key is whatever AssetUris.toAssetUri makes of the name; PuzzleLoader takes that same key.
 */
package mimevel.two.puzzle;

import app.puzzle.assets.AssetUris;

/**
 * The key of a puzzle file by name ("standard_n_1"): its asset URI.
 */
public final class PuzzleKeys {
    private PuzzleKeys() {
    }

    public static String forName(String name) {
        return AssetUris.toAssetUri(name);
    }
}
