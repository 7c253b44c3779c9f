/*
 * Adds nothing to its parent, so every progress change calls the activity's updateDifficulty.
 */
package mimevel.two;

/**
 * The difficulty seek bar's listener: a GallerySelectionListener.
 */
final class DifficultySeekBarListener extends GallerySelectionListener {
    DifficultySeekBarListener(NewGameActivity activity) {
        super(activity);
    }
}
