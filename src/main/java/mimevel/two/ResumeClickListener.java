package mimevel.two;

import android.view.View;

final class ResumeClickListener implements View.OnClickListener {
    private final MainActivity activity;

    ResumeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openResumeGame();
    }
}
