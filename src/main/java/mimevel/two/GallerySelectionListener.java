/*
 * One listener serves both the variation gallery and the difficulty seek bar. A newly selected
 * item or any progress change calls the activity's updateDifficulty, and the other callbacks do
 * nothing.
 */
package mimevel.two;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

/**
 * Another variation or difficulty shows the stats of its puzzles. DifficultySeekBarListener is
 * this listener on the difficulty seek bar.
 */
class GallerySelectionListener implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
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

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so setting the progress in code refreshes the stats too.
        activity.updateDifficulty();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
