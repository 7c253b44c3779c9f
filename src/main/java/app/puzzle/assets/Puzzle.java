/*
 * An immutable value holding one decoded puzzle: its grid, solution, display name and difficulty,
 * plus the provider and index it came from.
 */
package app.puzzle.assets;

import app.puzzle.Difficulty;
import app.puzzle.PuzzleGrid;
import app.puzzle.PuzzleSolution;

public class Puzzle {
    private final Difficulty difficulty;
    private final int index;
    private final PuzzleGrid grid;
    private final String name;
    private final PuzzleProvider provider;
    private final PuzzleSolution solution;

    /**
     * provider, grid and difficulty must be non-null or IllegalArgumentException is thrown; name
     * and solution are stored unchecked and may be null.
     */
    public Puzzle(PuzzleProvider provider, int index, String name, PuzzleGrid grid, PuzzleSolution solution, Difficulty difficulty) {
        if (provider == null)
            throw new IllegalArgumentException();

        if (grid == null)
            throw new IllegalArgumentException();

        if (difficulty == null)
            throw new IllegalArgumentException();

        this.provider = provider;
        this.index = index;
        this.name = name;
        this.grid = grid;
        this.solution = solution;
        this.difficulty = difficulty;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public String getName() {
        return name;
    }

    public PuzzleGrid getGrid() {
        return grid;
    }

    public PuzzleSolution getSolution() {
        return solution;
    }
}
