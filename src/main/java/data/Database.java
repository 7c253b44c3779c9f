/*
 * A SQLiteOpenHelper over a single games table, kept as one instance per application context. save
 * writes a game's row keyed by source and number, updating the row when it exists and inserting
 * one otherwise. restore reads the row back into objects the caller has already created, while
 * delete and startNew remove one game or a whole set. The remaining queries serve lists and
 * statistics: unsolved games for resuming, all games of a set, a row id mapped back to its
 * PuzzleId, and aggregate times of solved games.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core2.ModelRegistry;
import app.puzzle.Puzzle;
import app.timer.Stopwatch;

import com.mimevel.db.PuzzleId;

import logging.Logger;
import logging.LoggerFactory;

/**
 * The saved games, one row per puzzle of a set (source) that was played: the puzzle and undo
 * history mementos, the time played, whether it is solved and when it was last saved.
 */
public class Database extends SQLiteOpenHelper {
    private static final Logger LOG = LoggerFactory.getLogger("Database");

    private static final String NAME = "mimevel2.db";
    private static final String GAMES = "games";
    /**
     * The two placeholders are filled by whereArgs in the order source name, then number.
     */
    private static final String BY_PUZZLE = "source = ? AND number = ?";

    /**
     * The cached helper, replaced when a different application context asks for it.
     */
    private static Database instance;

    private final Context context;

    private Database(Context context) {
        super(context, NAME, null, 1);
        this.context = context;
    }

    /**
     * The database of the context's application.
     */
    public static synchronized Database getInstance(Context context) {
        // Only the application context is stored, so an activity passed in is never retained by
        // the helper.
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new Database(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE (source, number) makes the pair the key that BY_PUZZLE selects on, so save and
        // restore match at most one row.
        db.execSQL("CREATE TABLE games (_id INTEGER PRIMARY KEY AUTOINCREMENT, source TEXT NOT NULL,"
                + " number INTEGER NOT NULL, type INTEGER NOT NULL, puzzle BLOB NOT NULL, history BLOB,"
                + " timer INTEGER NOT NULL, solved INTEGER NOT NULL, modified INTEGER NOT NULL,"
                + " UNIQUE (source, number))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one.
    }

    public void save(PuzzleId puzzleId, Puzzle puzzle, Stopwatch stopwatch, ModelRegistry history) {
        ContentValues values = new ContentValues();
        // Stores the enum's ordinal, so the order of the puzzle type constants becomes part of the
        // saved data.
        values.put("type", puzzle.getPuzzleType().ordinal());
        values.put("puzzle", puzzle.saveMemento());
        values.put("history", history.save());
        values.put("timer", stopwatch.getElapsed());
        values.put("solved", puzzle.isSolved() ? 1 : 0);
        values.put("modified", System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase();
        // Update first; when no row matched, the key columns are added and a new row is inserted.
        // insertOrThrow throws on failure instead of returning -1.
        if (db.update(GAMES, values, BY_PUZZLE, whereArgs(puzzleId)) == 0) {
            values.put("source", puzzleId.puzzleName);
            values.put("number", puzzleId.number);
            db.insertOrThrow(GAMES, null, values);
        }
    }

    /**
     * Puts the saved state into the fresh puzzle, history and stopwatch. True when it was read, or
     * when there is none; false when the save does not fit the puzzle.
     */
    public boolean restore(PuzzleId puzzleId, Puzzle puzzle, Stopwatch stopwatch, ModelRegistry history) {
        try (Cursor cursor = getReadableDatabase().query(GAMES, new String[] {"puzzle", "history", "timer"},
                BY_PUZZLE, whereArgs(puzzleId), null, null, null)) {
            // With no saved row, the puzzle, history and stopwatch are left as the caller created
            // them, and the result still counts as success.
            if (!cursor.moveToFirst()) {
                return true;
            }
            try {
                puzzle.restoreMemento(cursor.getBlob(0));
            } catch (IllegalArgumentException e) {
                LOG.warn("Saved game {} does not fit its puzzle", puzzleId, e);
                // Returning here leaves history and stopwatch untouched, so a save that does not
                // fit changes nothing but the puzzle's own attempt.
                return false;
            }
            // Column indexes 0 to 2 follow the projection order. The history column is nullable,
            // and null is passed on as is.
            history.restore(cursor.isNull(1) ? null : cursor.getBlob(1));
            stopwatch.setElapsed(cursor.getLong(2));
            return true;
        }
    }

    public void delete(PuzzleId puzzleId) {
        getWritableDatabase().delete(GAMES, BY_PUZZLE, whereArgs(puzzleId));
    }

    /**
     * Starts the puzzle set over: all its games are deleted.
     */
    public void startNew(String source) {
        getWritableDatabase().delete(GAMES, "source = ?", new String[] {source});
    }

    /**
     * The unsolved games, last saved first, with the columns _id, type, source, number, timer and
     * modified.
     */
    public Cursor queryPuzzles() {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(GAMES, new String[] {"_id", "type", "source", "number", "timer", "modified"},
                "solved = 0", null, null, null, "modified DESC");
    }

    public boolean hasSavedGames() {
        try (Cursor cursor = getReadableDatabase().query(GAMES, new String[] {"_id"}, "solved = 0", null,
                null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }

    /**
     * True when there is no game to resume.
     */
    public boolean isEmpty() {
        return !hasSavedGames();
    }

    public PuzzleId getPuzzleRequest(long rowId) {
        try (Cursor cursor = getReadableDatabase().query(GAMES, new String[] {"source", "number"}, "_id = ?",
                new String[] {Long.toString(rowId)}, null, null, null)) {
            // Returns null when no row has that id.
            return cursor.moveToFirst() ? new PuzzleId(cursor.getString(0), cursor.getInt(1)) : null;
        }
    }

    /**
     * All games of the set, by number, with the columns _id, number and solved.
     */
    public Cursor queryGames(String source) {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(GAMES, new String[] {"_id", "number", "solved"}, "source = ?",
                new String[] {source}, null, null, "number");
    }

    public PuzzleStats getStats(String source) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*), MIN(timer), AVG(timer), MAX(timer),"
                + " SUM(timer) FROM games WHERE source = ? AND solved = 1", new String[] {source})) {
            // An aggregate query without GROUP BY always yields exactly one row. With no solved
            // game in the set, COUNT is 0 and MIN, AVG, MAX and SUM are SQL NULL.
            cursor.moveToFirst();
            // AVG arrives as a double and is rounded to the nearest whole unit before being
            // stored.
            return new PuzzleStats(cursor.getInt(0), cursor.getLong(1), Math.round(cursor.getDouble(2)),
                    cursor.getLong(3), cursor.getLong(4));
        }
    }

    private static String[] whereArgs(PuzzleId puzzleId) {
        return new String[] {puzzleId.puzzleName, Integer.toString(puzzleId.number)};
    }
}
