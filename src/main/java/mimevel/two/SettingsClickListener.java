package mimevel.two;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
    private final MainActivity activity;

    SettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openSettings();
    }
}
