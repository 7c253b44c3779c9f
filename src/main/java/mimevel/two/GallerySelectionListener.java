package mimevel.two;

import android.view.View;
import android.widget.AdapterView;

/**
 * Another variation shows the stats of its puzzles at the chosen difficulty.
 */
final class GallerySelectionListener implements AdapterView.OnItemSelectedListener {
    private final NewGameActivity activity;

    GallerySelectionListener(NewGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.updateDifficulty();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
