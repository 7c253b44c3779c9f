/*
 * Overrides only the first fragment list, giving one PuzzleBuilder for the puzzle named by the
 * source and number extras.
 */
package mimevel.two;

import android.content.Intent;

import com.mimevel.db.PuzzleId;
import com.mimevel.screen.PuzzleBuilder;

import java.util.Collections;
import java.util.List;

/**
 * The older game screen: the program's game screen (com.mimevel.app.MainActivity) opened on the
 * puzzle the intent names. The game screen puts a saved game back from the app's database itself,
 * so a resumed game (EXTRA_RESUME) comes back as it was left and a new one starts. Back leaves it.
 */
public class MimevelActivity extends com.mimevel.app.MainActivity {

    @Override
    protected List initialFragments() {
        Intent intent = getIntent();
        // A missing number extra reads as 0 and a missing source gives a null name; EXTRA_RESUME
        // is not read here.
        PuzzleId puzzleId = new PuzzleId(intent.getStringExtra(IntentExtras.EXTRA_PUZZLE_SOURCE),
                intent.getIntExtra(IntentExtras.EXTRA_PUZZLE_NUMBER, 0));
        return Collections.singletonList(new PuzzleBuilder(puzzleId));
    }
}
