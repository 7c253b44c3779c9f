package mimevel.two;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click on the selected variation starts a game; a click on another one only selects it.
 */
final class GalleryClickListener implements AdapterView.OnItemClickListener {
    private final NewGameActivity activity;

    GalleryClickListener(NewGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == activity.variationGallery.getSelectedItemPosition()) {
            activity.startGame();
        }
    }
}
