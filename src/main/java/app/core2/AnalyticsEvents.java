/*
 * Plays a short sound for each of a fixed set of UI and puzzle events through one shared
 * SoundManager. initSounds fetches the manager, sets an overall volume of -6 dB and binds each
 * string key either to a sound id or to a params object that also changes pitch or volume. Each
 * send method then hands one of these keys to play. The scope methods and setSoundsEnabled forward
 * straight to the manager. All state is the single static manager field, so the class acts as a
 * static front for it.
 */
package app.core2;

import android.content.Context;

import app.sound.SoundManager;
import app.sound.SoundParams;

/**
 * Each event key is bound to a sound in the sound manager, and each send method plays its sound.
 * initSounds must run first, or soundManager is null and every other method throws
 * NullPointerException.
 */
public abstract class AnalyticsEvents {

	/**
	 * Stays null until initSounds sets it. The null check there makes later initSounds calls
	 * return at once.
	 */
	private static SoundManager soundManager;

	/**
	 * The keys are held as Object. play receives the same object that initSounds bound, so each
	 * key must be defined there before its send method is used.
	 */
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

	public static void popScope() {
		soundManager.popScope();

	}

	public static void pushScope() {
		soundManager.pushScope();

	}

	public static void endScope() {
		soundManager.endScope();

	}

	public static void initSounds(Context context) {
		// Returns early on repeat calls, so sounds are defined only once and the context of any
		// later call is ignored.
		if (soundManager != null) {
			return;
		}

		soundManager = SoundManager.getInstance(context);
		// Sets the manager's overall volume, separate from the per-sound volumes set below.
		soundManager.setVolumeDb(-6.0f);

		// Completed-digit needs a 4 dB volume cut, which defineSound with a bare sound id cannot
		// carry, so it gets a params object.
		SoundParams completedDigitEventParams = SoundParams.newBuilder(SoundIds.completedDigit).setVolumeDb(-4.0f).build();

		// Back navigation reuses the tap sound one semitone lower and 3 dB quieter, so it differs
		// from a board tap.
		soundManager
				.defineSoundParams(
						eventBackNavigation,
						SoundParams
								.newBuilder(SoundIds.tap)
								.setPitchSemitones(-1.0f)
								.setVolumeDb(-3.0f)
								.build());
		// The remaining keys bind straight to a sound id with no extra params.
		soundManager.defineSound(eventButtonClick, SoundIds.buttonClick);
		soundManager.defineSound(eventGalleryVariationChanged, SoundIds.galleryVariation);
		soundManager.defineSound(eventGalleryDifficultyChanged, SoundIds.galleryDifficulty);
		soundManager.defineSound(eventBoardTap, SoundIds.tap);
		soundManager.defineSound(eventBoardTapClue, SoundIds.tapClue);
		soundManager.defineSound(eventPuzzleModified, SoundIds.puzzleModified);
		soundManager.defineSoundParams(eventCompletedDigit, completedDigitEventParams);
		soundManager.defineSound(eventPuzzleErrors, SoundIds.puzzleErrors);
		soundManager.defineSound(eventPuzzleOkay, SoundIds.puzzleOkay);
		soundManager.defineSound(eventPuzzleSolved, SoundIds.puzzleSolved);
	}

	public static void sendBackNavigation() {
		soundManager.play(eventBackNavigation);

	}

	public static void sendBoardTapWithClue(boolean hasClue) {
		soundManager.play(hasClue ? eventBoardTap : eventBoardTapClue);

	}

	public static void sendButtonClick() {
		soundManager.play(eventButtonClick);

	}

	public static void sendCompletedDigit() {
		soundManager.play(eventCompletedDigit);

	}

	public static void sendGalleryDifficultyChanged() {
		soundManager.play(eventGalleryDifficultyChanged);

	}

	public static void sendGalleryVariationChanged() {
		soundManager.play(eventGalleryVariationChanged);

	}

	public static void sendBoardTap() {
		soundManager.play(eventBoardTap);

	}

	public static void sendPuzzleErrors() {
		soundManager.play(eventPuzzleErrors);

	}

	public static void sendPuzzleOkay() {
		soundManager.play(eventPuzzleOkay);

	}

	public static void sendPuzzleModified() {
		soundManager.play(eventPuzzleModified);

	}

	public static void sendPuzzleSolved() {
		soundManager.play(eventPuzzleSolved);

	}

	/**
	 * Delegates directly to the sound manager, so initSounds must already have run.
	 */
	public static void setSoundsEnabled(boolean enabled) {
		soundManager.setEnabled(enabled);

	}
}
