/*
 * A source of indexed puzzles, identified by a URI, with a count and a close hook.
 */
package app.puzzle.assets;

public interface PuzzleProvider {

    void close();

    Puzzle getPuzzle(int id);

    int getPuzzleCount();

    String getUri();
}
