/*
 * Raw resource ids of the sound effects, one per event: plain and clue taps, button clicks,
 * gallery variation and difficulty changes, a modified puzzle, a completed digit, and the error,
 * okay and solved results.
 */
package app.core2;

import com.mimevel.R;

/**
 * Sound effects (AnalyticsEvents).
 */
public abstract class SoundIds {

    public static final int tap = R.raw.sound_tap;
    public static final int tapClue = R.raw.sound_tap_clue;
    public static final int buttonClick = R.raw.sound_button_click;
    public static final int galleryVariation = R.raw.sound_gallery_variation;
    public static final int galleryDifficulty = R.raw.sound_gallery_difficulty;
    public static final int puzzleModified = R.raw.sound_puzzle_modified;
    public static final int completedDigit = R.raw.sound_completed_digit;
    public static final int puzzleErrors = R.raw.sound_puzzle_errors;
    public static final int puzzleOkay = R.raw.sound_puzzle_okay;
    public static final int puzzleSolved = R.raw.sound_puzzle_solved;
}
