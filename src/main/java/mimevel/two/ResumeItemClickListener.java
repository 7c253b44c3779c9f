package mimevel.two;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the clicked game. Clicks within half a second of the screen's resume are taken as
 * carried over from the screen before and ignored.
 */
final class ResumeItemClickListener implements AdapterView.OnItemClickListener {
    private static final long RESUME_GRACE_MILLIS = 500;

    private final ResumeGameActivity activity;

    ResumeItemClickListener(ResumeGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (System.currentTimeMillis() - activity.lastResumeTime >= RESUME_GRACE_MILLIS) {
            activity.openGame(id);
        }
    }
}
