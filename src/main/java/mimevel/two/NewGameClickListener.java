package mimevel.two;

import android.view.View;

final class NewGameClickListener implements View.OnClickListener {
    private final MainActivity activity;

    NewGameClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openNewGame();
    }
}
