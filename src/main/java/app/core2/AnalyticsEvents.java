package app.core2;

import android.content.Context;

import app.sound.SoundManager;
import app.sound.SoundParams;

/**
 * Each event key is bound to a sound in the tracker, and each send method plays its sound.
 * initTracker must run first, or tracker is null and every other method throws
 * NullPointerException.
 */
public abstract class AnalyticsEvents {

	private static SoundManager tracker;

	private static final Object eventBackNavigation = "BACK_NAVIGATION";
	private static final Object eventButtonClick = "BUTTON_CLICK";
	private static final Object eventGalleryVariationChanged = "GALLERY_VARIATION_CHANGED";
	private static final Object eventGalleryDifficultyChanged = "GALLERY_DIFFICULTY_CHANGED";
	private static final Object eventBoardTap = "BOARD_TAP";
	private static final Object eventBoardTapClue = "BOARD_TAP_CLUE";
	private static final Object eventPuzzleModified = "PUZZLE_MODIFIED";
	private static final Object eventCompletedDigit = "COMPLETED_DIGIT";
	private static final Object eventPuzzleErrors = "PUZZLE_ERRORS";
	private static final Object eventPuzzleOkay = "PUZZLE_OKAY";
	private static final Object eventPuzzleSolved = "PUZZLE_SOLVED";

	public static void startTracking() {
		tracker.popScope();

	}

	public static void stopTracking() {
		tracker.pushScope();

	}

	public static void dispatchEvents() {
		tracker.endScope();

	}

	/**
	 * Runs only once; later calls return immediately and keep the first setup. Overall volume is
	 * -6 dB.
	 */
	public static void initTracker(Context context) {
		if (tracker != null) {
			return;
		}

		tracker = SoundManager.getInstance(context);
		tracker.setVolumeDb(-6.0f);

		// The completed-digit sound plays at -4 dB instead of the default level.
		SoundParams completedDigitEventParams = SoundParams.newBuilder(SoundIds.completedDigit).setVolumeDb(-4.0f).build();

		// Back navigation reuses the tap sound, lowered in pitch by 1 and played at -3 dB, so that
		// it sounds different from a board tap.
		tracker
				.defineSoundParams(
						eventBackNavigation,
						SoundParams
								.newBuilder(SoundIds.tap)
								.setPitchSemitones(-1.0f)
								.setVolumeDb(-3.0f)
								.build());
		tracker.defineSound(eventButtonClick, SoundIds.buttonClick);
		tracker.defineSound(eventGalleryVariationChanged, SoundIds.galleryVariation);
		tracker.defineSound(eventGalleryDifficultyChanged, SoundIds.galleryDifficulty);
		tracker.defineSound(eventBoardTap, SoundIds.tap);
		tracker.defineSound(eventBoardTapClue, SoundIds.tapClue);
		tracker.defineSound(eventPuzzleModified, SoundIds.puzzleModified);
		tracker.defineSoundParams(eventCompletedDigit, completedDigitEventParams);
		tracker.defineSound(eventPuzzleErrors, SoundIds.puzzleErrors);
		tracker.defineSound(eventPuzzleOkay, SoundIds.puzzleOkay);
		tracker.defineSound(eventPuzzleSolved, SoundIds.puzzleSolved);
	}

	public static void sendBackNavigation() {
		tracker.play(eventBackNavigation);

	}

	public static void sendBoardTapWithClue(boolean hasClue) {
		tracker.play(hasClue ? eventBoardTap : eventBoardTapClue);

	}

	public static void sendButtonClick() {
		tracker.play(eventButtonClick);

	}

	public static void sendCompletedDigit() {
		tracker.play(eventCompletedDigit);

	}

	public static void sendGalleryDifficultyChanged() {
		tracker.play(eventGalleryDifficultyChanged);

	}

	public static void sendGalleryVariationChanged() {
		tracker.play(eventGalleryVariationChanged);

	}

	public static void sendBoardTap() {
		tracker.play(eventBoardTap);

	}

	public static void sendPuzzleErrors() {
		tracker.play(eventPuzzleErrors);

	}

	public static void sendPuzzleOkay() {
		tracker.play(eventPuzzleOkay);

	}

	public static void sendPuzzleModified() {
		tracker.play(eventPuzzleModified);

	}

	public static void sendPuzzleSolved() {
		tracker.play(eventPuzzleSolved);

	}

	/**
	 * Delegates directly to the tracker, so initTracker must already have run.
	 */
	public static void setTrackingEnabled(boolean enabled) {
		tracker.setEnabled(enabled);

	}
}
