/*
 * Builds the intent for MimevelActivity from the set key and the NextGame found for it, then
 * starts it.
 */
package mimevel.two;

import android.content.Context;
import android.content.Intent;

import com.mimevel.screen.NextGame;

import mimevel.two.db.GameDatabase;

/**
 * Opens the game screen on the next puzzle of a set: the first one not played yet, else the
 * first unsolved one (resumed), else the first one.
 */
final class GameStarter {
    private final Context context;

    /**
     * NextGame reads the games from the app's database itself.
     */
    GameStarter(Context context, GameDatabase gameStore) {
        this.context = context;
    }

    void start(String key) {
        NextGame nextGame = NextGame.findNextGame(context, key);
        Intent intent = new Intent(context, MimevelActivity.class);
        intent.putExtra(IntentExtras.EXTRA_PUZZLE_SOURCE, key);
        // With no next game the number falls back to 0 and resume to false, so the first puzzle
        // opens fresh.
        intent.putExtra(IntentExtras.EXTRA_PUZZLE_NUMBER, nextGame == null ? 0 : nextGame.number);
        // start marks a puzzle not played yet; any other found game is resumed.
        intent.putExtra(IntentExtras.EXTRA_RESUME, nextGame != null && !nextGame.start);
        context.startActivity(intent);
    }
}
