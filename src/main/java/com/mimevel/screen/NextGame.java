/*
 * Chooses which puzzle of a set to open next by walking the set's recorded games in number order.
 * It prefers the lowest number that has no game row yet, first a gap in the sequence and then the
 * number after the last row. Failing that it returns the first unsolved game, and otherwise null.
 */
package com.mimevel.screen;

import android.content.Context;
import android.database.Cursor;

import data.Database;

import logging.Logger;
import logging.LoggerFactory;

import app.puzzle.assets.PuzzleProvider;
import app.puzzle.assets.PuzzleProviders;

public final class NextGame {
  private static final Logger log = LoggerFactory.getLogger("NextGame");

  /**
   * Puzzle index within the set, starting at 0.
   */
  public final int number;
  /**
   * True for a puzzle with no game yet, false for an existing unsolved one.
   */
  public final boolean start;

  private NextGame(int number, boolean start) {
    this.number = number;
    this.start = start;
  }

  public static NextGame findNextGame(Context context, String puzzleId) {
    int puzzleCount = countPuzzles(context, puzzleId);

    Database repository = Database.getInstance(context);
    try (Cursor cursor = repository.queryGames(puzzleId)) {
      int expectedPuzzleNumber = 0;
      int firstNotSolvedPuzzleNumber = -1;

      int numberColumn = cursor.getColumnIndexOrThrow("number");
      int solvedColumn = cursor.getColumnIndexOrThrow("solved");

      while (cursor.moveToNext()) {
        int puzzleNumber = cursor.getInt(numberColumn);
        // Rows must arrive in ascending number order: with rows 0, 1, 3 the third row exceeds the
        // expected 2, so 2 is returned as new.
        if (puzzleNumber > expectedPuzzleNumber) {
          // Gap in the puzzle numbers
          return new NextGame(expectedPuzzleNumber, true);
        }

        // Fallback: remember the first non-solved puzzle
        boolean isSolved = cursor.getInt(solvedColumn) != 0;
        if (!isSolved && firstNotSolvedPuzzleNumber == -1) {
          firstNotSolvedPuzzleNumber = puzzleNumber;
        }

        expectedPuzzleNumber++;
      }

      // Were we able to find a new puzzle?
      if (isInRange(expectedPuzzleNumber, puzzleCount)) {
        return new NextGame(expectedPuzzleNumber, true);
      }

      // With every number used, for example 3 puzzles and rows 0 to 2 with row 1 unsolved, the
      // result is 1 with start false.
      if (firstNotSolvedPuzzleNumber != -1
          && isInRange(firstNotSolvedPuzzleNumber, puzzleCount)) {
        // Just fall back to the first non-solved puzzle
        return new NextGame(firstNotSolvedPuzzleNumber, false);
      }

      // Bad luck, no puzzle to find
      return null;
    }
  }

  private static int countPuzzles(Context context, String puzzleId) {
    PuzzleProvider provider = PuzzleProviders.openPuzzleProvider(context, puzzleId);
    try {
      return provider.getPuzzleCount();
    } finally {
      // Closed in finally so the provider is released even when counting throws.
      provider.close();
    }
  }

  private static boolean isInRange(int index, int max) {
    return index >= 0 && index < max;
  }
}
