/*
 * Inflates the platform two-line row and fills it from the cursor's source, number, timer and
 * modified columns. getColumnIndexOrThrow throws if the cursor lacks one of them.
 */
package mimevel.two;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import app.core2.ArrayResources;
import app.util.Durations;

/**
 * One row per saved game (Database.queryPuzzles): the puzzle set's level and number, the time
 * played and when it was last saved.
 */
final class SavedGamesAdapter extends CursorAdapter {
    SavedGamesAdapter(ResumeGameActivity activity, Cursor cursor) {
        // Flags 0 means no auto-requery and no content observer, so the list changes only when
        // another cursor is set.
        super(activity, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Resources res = context.getResources();
        String source = cursor.getString(cursor.getColumnIndexOrThrow("source"));
        int number = cursor.getInt(cursor.getColumnIndexOrThrow("number"));
        long timer = cursor.getLong(cursor.getColumnIndexOrThrow("timer"));
        long modified = cursor.getLong(cursor.getColumnIndexOrThrow("modified"));
        // The source ends in the 1-based difficulty ("asset:standard_n_2").
        String[] levels = res.getStringArray(ArrayResources.puzzleTypeNames);
        // Example: "asset:standard_n_2" ends in '2', and '2' - '1' = 1 picks the second name. A
        // last character outside 1 up to the array's length throws. The stored number is 0-based
        // and shown plus one, so 0 shows as #1.
        String level = levels[source.charAt(source.length() - 1) - '1'];
        ((TextView) view.findViewById(android.R.id.text1)).setText(level + " #" + (number + 1));
        ((TextView) view.findViewById(android.R.id.text2)).setText(Durations.formatDuration(timer) + " \u00b7 "
                + Durations.formatRelativeTime(res, System.currentTimeMillis(), modified));
    }
}
