/*
 * Copies the name and number into PuzzleId, then mirrors them as puzzleSource and puzzleNumber for
 * callers that use the older names.
 */
package mimevel.two.db;

import com.mimevel.db.PuzzleId;

/**
 * A saved game's puzzle (com.mimevel.db.PuzzleId) under the older names.
 */
public class SavedGameInfo extends PuzzleId {
    public final String puzzleSource;
    public final int puzzleNumber;

    SavedGameInfo(PuzzleId puzzleId) {
        super(puzzleId.puzzleName, puzzleId.number);
        puzzleSource = puzzleName;
        puzzleNumber = number;
    }
}
