package mimevel.two;

import android.widget.SeekBar;

final class DifficultySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final NewGameActivity activity;

    DifficultySeekBarListener(NewGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.updateDifficulty();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
