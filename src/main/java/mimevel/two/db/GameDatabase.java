/*
 * Forwards each call to the shared Database instance and wraps its results in the older
 * PuzzleStats and SavedGameInfo types.
 */
package mimevel.two.db;

import android.content.Context;
import android.database.Cursor;

import com.mimevel.db.PuzzleId;

import data.Database;

/**
 * The older screens' view of the app's database (data.Database), under the names they use.
 */
public class GameDatabase {
    private final Database database;

    public GameDatabase(Context context) {
        database = Database.getInstance(context);
    }

    public boolean hasSavedGames() {
        return database.hasSavedGames();
    }

    public PuzzleStats getStats(String source) {
        return new PuzzleStats(database.getStats(source));
    }

    /**
     * The unsolved games, last saved first (see Database.queryPuzzles for the columns).
     */
    public Cursor getSavedGames() {
        return database.queryPuzzles();
    }

    public SavedGameInfo getSavedGame(long id) {
        PuzzleId puzzleId = database.getPuzzleRequest(id);
        // null when the id has no stored puzzle, so callers must check before using the result.
        return puzzleId == null ? null : new SavedGameInfo(puzzleId);
    }

    /**
     * The database is the one instance all screens share, so a screen that is done with it leaves
     * it open for the others.
     */
    public void close() {
    }
}
