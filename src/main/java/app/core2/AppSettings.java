/*
 * Reads and writes the app's user options in the default SharedPreferences, with typed getters
 * that fall back to defaults and setters that save through apply. getInstance hands out one
 * instance, and its constructor stores the preferences in a static field that every accessor
 * reads. Several getters are gated by the assistance switch: when it is off they return OFF, NEVER
 * or false, whatever their own key holds. Enums are stored by constant name and read back using
 * the enum type of the default. upgradeVersionCode records the running version and copies the
 * invocation count for installs older than 140000.
 */
package app.core2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import androidx.preference.PreferenceManager;

import app.input.InputMethodType;
import java.util.Objects;
import ui.policy.CandidateOrder;
import ui.policy.EditPencilMode;
import ui.policy.ErrorCheckMode;
import ui.policy.RegionMode;
import ui.policy.ScreenOrientation;
import ui.policy.SquigglyRule;
import ui.policy.ToolbarTheme;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppSettings {

	/**
	 * Each string below is the name under which a value is saved. Renaming one orphans values
	 * already stored under the old name, and the getter then returns its default.
	 */
	private static final String USE_PHONE_STYLE_KEYPAD = "use_phone_style_keypad";

	private static final String FULLSCREEN_MODE_PORTRAIT_V2 = "fullscreen_mode_portrait_v2";

	private static final String FULLSCREEN_MODE_LANDSCAPE_V2 = "fullscreen_mode_landscape_v2";

	private static final String SCREEN_ORIENTATION_MODE = "screen_orientation_mode";

	private static final String SHOW_TIMER = "show_timer";

	private static final String COLOR_THEME = "color_theme_v4";

	private static final String COLORED_REGIONS = "colored_regions";

	private static final String INPUT_METHOD = "input_method_v2";

	private static final String INPUT_PROTECT_CELLS = "input_protect_cells";

	private static final String INPUT_RETAIN_PENCIL_MODE = "input_retain_pencil_mode";

	private static final String ASSISTANCE = "assistance";

	private static final String AUTO_ERROR_CHECKING = "auto_error_checking";

	private static final String MANUAL_ERROR_CHECKING = "manual_error_checking";

	private static final String HIGHLIGHT_CURRENT_DIGIT = "highlight_current_digit";

	private static final String HIGHLIGHT_KEYPAD_DIGITS = "highlight_keypad_digits";

	private static final String FLARE_UP_POSITIONS = "flare_up_positions";

	private static final String AUTO_PENCIL_ERASE = "auto_pencil_erase";

	private static final String ENABLE_ELIMINATE_PENCIL_MARKS = "enable_eliminate_pencil_marks_v2";

	private static final String SOUND_EFFECTS = "sound_effects";

	private static final String LEFT_HANDED_MODE = "left_handed_mode";

	/**
	 * Package-private, unlike the other keys, so other classes in app.core2 can refer to it.
	 */
	static final String APP_VERSION_CODE = "app_version_code";

	private static final String INVOCATIONS = "invocations";

	private static final String SHOW_HINTS = "show_hints";

	private static final String SHOW_UPGRADE_DIALOG = "show_upgrade_dialog_v4";

	/**
	 * A per-hint key is this prefix followed by an InputMethodType constant name. clearHints
	 * removes every key that starts with it.
	 */
	private static final String HINT_PREFIX = "hint.";

	private static final String SHOW_MIMEVEL_3_DIALOG = "show_mimevel_3_dialog_v2";

	private static final String INVOCATIONS_PRIOR_V3 = "invocations_prior_v3";

	private static final String INTERSTITIALS_OPT_OUT = "interstitials_opt_out";

	private static final String FULLSCREEN_OPT_IN_PORTRAIT = "permission_fullscreen_mode_portrait";

	private static final String FULLSCREEN_OPT_IN_LANDSCAPE = "permission_fullscreen_mode_landscape";

	private static final String CHECK_PUZZLE_TEXT_FEEDBACK = "check_puzzle_text_feedback";

	/**
	 * Only these keys are copied out by getKnownSettings. Invocations, hint keys, the version code
	 * and the dialog and permission flags are never included.
	 */
	private static final String[] KNOWN_KEYS = new String[] { USE_PHONE_STYLE_KEYPAD, FULLSCREEN_MODE_PORTRAIT_V2,
			FULLSCREEN_MODE_LANDSCAPE_V2, SCREEN_ORIENTATION_MODE, SHOW_TIMER, COLOR_THEME, COLORED_REGIONS,
			INPUT_METHOD, INPUT_PROTECT_CELLS, INPUT_RETAIN_PENCIL_MODE, ASSISTANCE, AUTO_ERROR_CHECKING,
			MANUAL_ERROR_CHECKING, HIGHLIGHT_CURRENT_DIGIT, HIGHLIGHT_KEYPAD_DIGITS, FLARE_UP_POSITIONS,
			AUTO_PENCIL_ERASE, ENABLE_ELIMINATE_PENCIL_MARKS, SOUND_EFFECTS, LEFT_HANDED_MODE, INTERSTITIALS_OPT_OUT, };

	/**
	 * Volatile, so the unlocked first check in getInstance sees a fully built instance.
	 */
	private static volatile AppSettings instance;

	/**
	 * Static even though the constructor sets it. getInstance runs the constructor once, so this
	 * holds the one store that all accessors share.
	 */
	private static SharedPreferences prefs = null;

	private void putBoolean(String key, boolean value) {
		Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	/**
	 * A null enum is passed to putString as null. Android's editor treats that as removing the
	 * key, so the getter falls back to its default.
	 */
	private void putEnum(String key, Enum<?> value) {
		Editor editor = prefs.edit();
		editor.putString(key, value == null ? null : value.name());
		editor.apply();
	}

	/**
	 * Goes through getAll instead of getLong because the stored value may be an Integer or a Long,
	 * and getLong throws ClassCastException on an Integer. A missing value or any other type gives
	 * 0.
	 */
	private long getAppVersionCode() {
		Map<String, ?> all = prefs.getAll();
		Object value = all.get(APP_VERSION_CODE);
		if (value instanceof Long) {
			return (Long) value;
		} else if (value instanceof Integer) {
			return (Integer) value;
		} else {
			return 0;
		}
	}

	private boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * The enum class comes from the default, so the default must not be null. A stored name that
	 * matches no constant makes Enum.valueOf throw IllegalArgumentException rather than return the
	 * default.
	 */
	private Enum<?> getEnum(String key, Enum<?> defaultValue) {
		//noinspection unchecked
		Class<Enum> clazz = (Class<Enum>) defaultValue.getDeclaringClass();
		return Enum.valueOf(clazz, prefs.getString(key, defaultValue.name()));
	}

	public static AppSettings getInstance(Context context) {
		Objects.requireNonNull(context);
		// Double-checked locking: once the instance is set, the lock is skipped. The second check
		// inside the lock stops two threads from each building one. Only the first call's context
		// is used.
		if (instance == null) {
			synchronized (AppSettings.class) {
				if (instance == null) {
					instance = new AppSettings(context);
				}
			}
		}
		return instance;
	}

	private int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public boolean isInterstitialsOptOut() {
		return getBoolean(INTERSTITIALS_OPT_OUT, false);
	}

	public boolean isLeftHandedMode() {
		return getBoolean(LEFT_HANDED_MODE, false);
	}

	public boolean isPermissionFullscreenModeLandscape() {
		return getBoolean(FULLSCREEN_OPT_IN_LANDSCAPE, false);
	}

	public boolean isPermissionFullscreenModePortrait() {
		return getBoolean(FULLSCREEN_OPT_IN_PORTRAIT, false);
	}

	public boolean isShowMimevel3Dialog() {
		return getBoolean(SHOW_MIMEVEL_3_DIALOG, true);
	}

	/**
	 * A hint shows only when the global SHOW_HINTS flag and its own hint key are both true. Both
	 * default to true.
	 */
	public boolean isHintShown(InputMethodType hint) {
		return getBoolean(SHOW_HINTS, true) && getBoolean(HINT_PREFIX + hint.name(), true);
	}

	public boolean isShowTimer() {
		return getBoolean(SHOW_TIMER, true);
	}

	public boolean isShowUpgradeDialog() {
		return getBoolean(SHOW_UPGRADE_DIALOG, true);
	}

	public boolean isSoundEffects() {
		return getBoolean(SOUND_EFFECTS, true);
	}

	public boolean isUsePhoneStyleKeypad() {
		return getBoolean(USE_PHONE_STYLE_KEYPAD, true);
	}

	/**
	 * Gathers the matching keys into a separate set, then removes them all with one editor and one
	 * apply. When none match, nothing is written.
	 */
	public void clearHints() {
		Set<String> hintKeys = new HashSet<>();

		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(HINT_PREFIX)) {
				hintKeys.add(key);
			}
		}

		if (!hintKeys.isEmpty()) {
			Editor editor = prefs.edit();
			for (String hintKey : hintKeys) {
				editor.remove(hintKey);
			}
			editor.apply();
		}
	}

	public void setAssistance(boolean assistance) {
		putBoolean(ASSISTANCE, assistance);
	}

	public void setColorTheme(ToolbarTheme colorTheme) {
		putEnum(COLOR_THEME, colorTheme);
	}

	/**
	 * Writes both keys in one editor, so they are saved together.
	 */
	public void setFullscreenModes(boolean portrait, boolean landscape) {
		Editor editor = prefs.edit();
		editor.putBoolean(FULLSCREEN_MODE_PORTRAIT_V2, portrait);
		editor.putBoolean(FULLSCREEN_MODE_LANDSCAPE_V2, landscape);
		editor.apply();
	}

	public void setPermissionFullscreenModes(boolean portrait, boolean landscape) {
		Editor editor = prefs.edit();
		editor.putBoolean(FULLSCREEN_OPT_IN_PORTRAIT, portrait);
		editor.putBoolean(FULLSCREEN_OPT_IN_LANDSCAPE, landscape);
		editor.apply();
	}

	public void setShowMimevel3Dialog(boolean value) {
		putBoolean(SHOW_MIMEVEL_3_DIALOG, value);
	}

	public void setHintShown(InputMethodType hint, boolean value) {
		putBoolean(HINT_PREFIX + hint.name(), value);
	}

	public void setShowUpgradeDialog(boolean value) {
		putBoolean(SHOW_UPGRADE_DIALOG, value);
	}

	/**
	 * Stores the new code first, then returns the previous one. On a fresh install there is no
	 * code and no show_hints key, so it returns 0 and copies the invocation count. If show_hints
	 * exists but no code does, the install is treated as version 9, which is also below 140000 and
	 * triggers the copy.
	 */
	public long upgradeVersionCode(long currentVersionCode) {
		long prevVersionCode = getAppVersionCode();
		prefs.edit().putLong(APP_VERSION_CODE, currentVersionCode).apply();

		// no stored version code but existing settings: treat as an old install
		if (prevVersionCode == 0 && prefs.contains(SHOW_HINTS)) {
			prevVersionCode = 9;
		}

		if (prevVersionCode < 140000) {
			// keep the invocation count of older versions
			prefs.edit().putInt(INVOCATIONS_PRIOR_V3, prefs.getInt(INVOCATIONS, 0)).apply();
		}

		return prevVersionCode;
	}

	public SquigglyRule getColoredRegions() {
		return (SquigglyRule) getEnum(COLORED_REGIONS, SquigglyRule.REASONABLE);
	}

	/**
	 * With assistance off this returns OFF whatever is stored, so the stored choice comes back
	 * once assistance is on again. The other assistance-gated getters follow the same rule.
	 */
	public ErrorCheckMode getAutoErrorChecking() {
		return isAssistance()
				? (ErrorCheckMode) getEnum(AUTO_ERROR_CHECKING, ErrorCheckMode.ILLOGICAL)
				: ErrorCheckMode.OFF;
	}

	public RegionMode getAutoPencilErase() {
		return isAssistance()
				? (RegionMode) getEnum(AUTO_PENCIL_ERASE, RegionMode.ALL_REGIONS)
				: RegionMode.OFF;
	}

	public ToolbarTheme getColorTheme() {
		return (ToolbarTheme) getEnum(COLOR_THEME, ToolbarTheme.BRIGHT);
	}

	public EditPencilMode getHighlightCurrentDigit() {
		return isAssistance()
				? (EditPencilMode) getEnum(HIGHLIGHT_CURRENT_DIGIT, EditPencilMode.VALUES_AND_PENCIL)
				: EditPencilMode.NEVER;
	}

	public CandidateOrder getInputMethod() {
		return (CandidateOrder) getEnum(INPUT_METHOD, CandidateOrder.DIGIT_FIRST);
	}

	public int getInvocations() {
		return getInt(INVOCATIONS, 0);
	}

	public ErrorCheckMode getManualErrorChecking() {
		return isAssistance()
				? (ErrorCheckMode) getEnum(MANUAL_ERROR_CHECKING, ErrorCheckMode.INCORRECT)
				: ErrorCheckMode.OFF;
	}

	/**
	 * Copies only keys that are present, so an unset option is left out instead of being mapped to
	 * its default. Values keep their stored types; for example, enums appear as their name
	 * strings.
	 */
	public Map<String, Object> getKnownSettings() {
		Map<String, ?> prefsMap = prefs.getAll();
		Map<String, Object> knownPrefs = new HashMap<>();
		for (String key : KNOWN_KEYS) {
			if (prefsMap.containsKey(key)) {
				knownPrefs.put(key, prefsMap.get(key));
			}
		}
		return knownPrefs;
	}

	public ScreenOrientation getScreenOrientationMode() {
		return (ScreenOrientation) getEnum(SCREEN_ORIENTATION_MODE, ScreenOrientation.SENSOR);
	}

	/**
	 * setFullscreenModes writes both keys at once, so checking the portrait key alone tells
	 * whether it has ever been called.
	 */
	public boolean hasFullscreenSettings() {
		return prefs.contains(FULLSCREEN_MODE_PORTRAIT_V2);
	}

	/**
	 * Called only from getInstance, which builds the instance once, so the static prefs field is
	 * set once.
	 */
	private AppSettings(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns the new count. With 5 stored, 6 is written and returned; with nothing stored, it
	 * counts from 0 and returns 1.
	 */
	public int incrementInvocations() {
		int invocations = prefs.getInt(INVOCATIONS, 0) + 1;
		prefs.edit().putInt(INVOCATIONS, invocations).apply();
		return invocations;
	}

	public boolean isAssistance() {
		return getBoolean(ASSISTANCE, true);
	}

	public boolean isEliminatePencilMarks() {
		return isAssistance() && getBoolean(ENABLE_ELIMINATE_PENCIL_MARKS, true);
	}

	public boolean isFlareUpPositions() {
		return isAssistance() && getBoolean(FLARE_UP_POSITIONS, true);
	}

	/**
	 * Without the landscape opt-in flag this is always true. With the flag set, it follows the
	 * stored mode, which defaults to true when unset.
	 */
	public boolean isFullscreenLandscape() {
		return !isPermissionFullscreenModeLandscape() || getBoolean(FULLSCREEN_MODE_LANDSCAPE_V2, true);
	}

	public boolean isFullscreenPortrait() {
		return !isPermissionFullscreenModePortrait() || getBoolean(FULLSCREEN_MODE_PORTRAIT_V2, true);
	}

	public boolean isCheckPuzzleTextFeedback() {
		return getBoolean(CHECK_PUZZLE_TEXT_FEEDBACK, true);
	}

	public boolean isHighlightKeypadDigits() {
		return isAssistance() && getBoolean(HIGHLIGHT_KEYPAD_DIGITS, true);
	}

	public boolean isInputProtectCells() {
		return getBoolean(INPUT_PROTECT_CELLS, true);
	}

	public boolean isInputRetainPencilMode() {
		return getBoolean(INPUT_RETAIN_PENCIL_MODE, false);
	}
}
