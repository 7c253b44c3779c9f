/*
 * Lists the saved games from a database cursor and reopens the one the player taps. The chosen
 * game's puzzle source and number go to the game screen with the resume flag, and this list then
 * closes. The database is opened at creation and closed on destroy.
 */
package mimevel.two;

import mimevel.two.app.BaseListActivity;
import mimevel.two.db.GameDatabase;
import mimevel.two.db.SavedGameInfo;
import mimevel.two.util.ActivityLogger;
import mimevel.two.util.DisplayUtils;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mimevel.R;

public class ResumeGameActivity extends BaseListActivity {
    private static final String className = ResumeGameActivity.class.getName();

    GameDatabase gameStore;

    long lastResumeTime;

    public ResumeGameActivity() {
        super(R.layout.resume_game);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gameStore = new GameDatabase(this);

        // Hides the title when DisplayUtils.getScreenHeight reports less than 376.
        if (DisplayUtils.getScreenHeight() < 376)
            findViewById(R.id.screenTitle).setVisibility(View.GONE);

        Cursor cursor = gameStore.getSavedGames();
        // The activity manages the cursor's lifecycle, so the code here never closes it.
        startManagingCursor(cursor);

        setListAdapter(new SavedGamesAdapter(this, cursor));

        ListView listView = getListView();
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setAlwaysDrawnWithCacheEnabled(true);
        // The id is the adapter's row id, and openGame uses it to look up the saved game.
        listView.setOnItemClickListener((parent, view, position, id) -> openGame(id));

        ActivityLogger.attach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameStore != null)
            gameStore.close();
    }

    void openGame(long id) {
        SavedGameInfo game = gameStore.getSavedGame(id);

        Intent intent = new Intent(this, MimevelActivity.class);
        intent.putExtra(IntentExtras.EXTRA_PUZZLE_SOURCE, game.puzzleSource);
        intent.putExtra(IntentExtras.EXTRA_PUZZLE_NUMBER, game.puzzleNumber);
        intent.putExtra(IntentExtras.EXTRA_RESUME, true);
        startActivity(intent);

        // Finishing means that backing out of the game does not return to this list.
        finish();
    }
}
