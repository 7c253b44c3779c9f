package mimevel.two;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the clicked saved game.
 */
final class ResumeItemClickListener implements AdapterView.OnItemClickListener {
    private final ResumeGameActivity activity;

    ResumeItemClickListener(ResumeGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openGame(id);
    }
}
