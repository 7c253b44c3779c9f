package mimevel.two;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mimevel.db.PuzzleId;
import com.mimevel.widget.MimevelPuzzleView;

import app.core2.ModelRegistry;
import app.puzzle.Puzzle;
import app.puzzle.assets.PuzzleProvider;
import app.puzzle.assets.PuzzleProviders;
import app.timer.Stopwatch;
import app.util.Durations;
import data.Database;

/**
 * The older game screen, kept small: it shows the puzzle the intent names and, when resuming,
 * the saved game put back from the app's database, with its time played in the title. Games are
 * played on the newest game screen.
 */
public class MimevelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        PuzzleId puzzleId = new PuzzleId(intent.getStringExtra(IntentExtras.EXTRA_PUZZLE_SOURCE),
                intent.getIntExtra(IntentExtras.EXTRA_PUZZLE_NUMBER, 0));
        PuzzleProvider provider = PuzzleProviders.openPuzzleProvider(this, puzzleId.puzzleName);
        app.puzzle.assets.Puzzle source = provider.getPuzzle(puzzleId.number);
        provider.close();
        Puzzle puzzle = new Puzzle(source.getName(), source.getGrid(), source.getSolution(), source.getDifficulty());

        Stopwatch stopwatch = new Stopwatch(millis -> setTitle(source.getName() + "  "
                + Durations.formatDuration(millis)));
        stopwatch.reset();
        if (intent.getBooleanExtra(IntentExtras.EXTRA_RESUME, false)) {
            // The history is read only to put the saved game back; this screen never undoes, so it
            // needs no command context.
            Database.getInstance(this).restore(puzzleId, puzzle, stopwatch, new ModelRegistry(null));
        }

        MimevelPuzzleView puzzleView = new MimevelPuzzleView(this);
        puzzleView.setPuzzle(puzzle);
        setContentView(puzzleView);
    }
}
