/*
 * Static helpers for the screens. They turn puzzle types into display names, build the layered
 * cell background for the chosen color theme, test whether two given packages are installed, and
 * apply the fullscreen and orientation settings. Helpers that depend on user choices read them
 * through AppSettings.getInstance. The cell background is a BoardDrawable of nine layers, in which
 * some layers are bitmaps set to tile and the last three use the same resources in both themes.
 */
package app.core2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.puzzle.PuzzleType;
import com.mimevel.widget.BoardDrawable;
import ui.policy.ToolbarTheme;

public abstract class UiHelper {

	/**
	 * The cast requires the resource to load as a BitmapDrawable; any other drawable type throws
	 * ClassCastException. REPEAT on both axes fills larger bounds by tiling the bitmap instead of
	 * stretching it.
	 */
	private static Drawable createTiledDrawable(Context context, int resId) {
		BitmapDrawable drawable = (BitmapDrawable) loadDrawable(context, resId);
		Shader.TileMode tileMode = Shader.TileMode.REPEAT;
		drawable.setTileModeXY(tileMode, tileMode);
		return drawable;
	}

	private static Drawable loadDrawable(Context context, int resId) {
		return ContextCompat.getDrawable(context, resId);
	}

	/**
	 * Each listed PuzzleType maps to its string id. A type with no case reaches default and throws
	 * IllegalStateException.
	 */
	private static int getSymbolResId(PuzzleType puzzleType) {
		switch (puzzleType) {

			case STANDARD:
				return Strings.standard;

			case STANDARD_X:
				return Strings.standardX;

			case STANDARD_HYPER:
				return Strings.standardHyper;

			case STANDARD_PERCENT:
				return Strings.standardPercent;

			case STANDARD_COLOR:
				return Strings.standardColor;

			case STANDARD_CENTER_DOT:
				return Strings.standardCenterDot;

			case STANDARD_ASTERISK:
				return Strings.standardAsterisk;

			case STANDARD_GIRANDOLA:
				return Strings.standardGirandola;

			case SQUIGGLY:
				return Strings.squiggly;

			case SQUIGGLY_X:
				return Strings.squigglyX;

			case SQUIGGLY_HYPER:
				return Strings.squigglyHyper;

			case SQUIGGLY_PERCENT:
				return Strings.squigglyPercent;

			case SQUIGGLY_COLOR:
				return Strings.squigglyColor;

			case SQUIGGLY_CENTER_DOT:
				return Strings.squigglyCenterDot;

			case SQUIGGLY_ASTERISK:
				return Strings.squigglyAsterisk;

			case SQUIGGLY_GIRANDOLA:
				return Strings.squigglyGirandola;

			default:
				throw new IllegalStateException();
		}
	}

	public static String getSymbolName(Context context, PuzzleType puzzleType) {
		return context.getString(getSymbolResId(puzzleType));
	}

	/**
	 * Builds a new drawable on every call and configures it with the given inset, size and cell
	 * flags, so each cell gets its own instance.
	 */
	public static Drawable createCellBackground(Context context, int inset, int width, int height, int cellFlags) {
		BoardDrawable boardDrawable = createBoardDrawable(context);
		boardDrawable.configure(inset, width, height, cellFlags);
		return boardDrawable;
	}

	private static BoardDrawable createBoardDrawable(Context context) {
		// Only the BLACK theme selects the dark layers; every other theme uses the light set.
		return AppSettings.getInstance(context).getColorTheme() == ToolbarTheme.BLACK ? createDarkBoardDrawable(context) : createLightBoardDrawable(context);
	}

	private static BoardDrawable createDarkBoardDrawable(Context context) {
		Drawable layer1 = loadDrawable(context, Drawables.darkLayer1);
		Drawable layer2 = createTiledDrawable(context, Drawables.darkLayer2);
		Drawable layer3 = loadDrawable(context, Drawables.darkLayer3);
		Drawable layer4 = createTiledDrawable(context, Drawables.darkLayer4);
		Drawable layer5 = createTiledDrawable(context, Drawables.darkLayer5);
		Drawable layer6 = createTiledDrawable(context, Drawables.darkLayer6);
		// Layers 7 to 9 are the same resources as in the light set.
		Drawable layer7 = loadDrawable(context, Drawables.layer7);
		Drawable layer8 = loadDrawable(context, Drawables.layer8);
		Drawable layer9 = loadDrawable(context, Drawables.layer9);

		return new BoardDrawable(layer1, layer2, layer3, layer4, layer5,
				layer6, layer7, layer8, layer9);
	}

	private static BoardDrawable createLightBoardDrawable(Context context) {
		Drawable layer1 = loadDrawable(context, Drawables.lightLayer1);
		Drawable layer2 = createTiledDrawable(context, Drawables.lightLayer2);
		Drawable layer3 = loadDrawable(context, Drawables.lightLayer3);
		Drawable layer4 = createTiledDrawable(context, Drawables.lightLayer4);
		Drawable layer5 = createTiledDrawable(context, Drawables.lightLayer5);
		Drawable layer6 = createTiledDrawable(context, Drawables.lightLayer6);
		Drawable layer7 = loadDrawable(context, Drawables.layer7);
		Drawable layer8 = loadDrawable(context, Drawables.layer8);
		Drawable layer9 = loadDrawable(context, Drawables.layer9);

		return new BoardDrawable(layer1, layer2, layer3, layer4, layer5,
				layer6, layer7, layer8, layer9);
	}

	public static boolean isThreeInstalled(Context context) {
		return isPackageInstalled(context, "com.mimevel.three.gp");
	}

	public static boolean isTwoInstalled(Context context) {
		return isPackageInstalled(context, "com.mimevel.two.full");
	}

	/**
	 * Orientation comes from the current configuration, and then the matching portrait or
	 * landscape setting is read.
	 */
	public static boolean isFullscreen(Activity activity) {
		AppSettings settings = AppSettings.getInstance(activity);
		return isLandscape(activity)
				? settings.isFullscreenLandscape()
				: settings.isFullscreenPortrait();
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Fetching package info with flags 0 serves only as an existence test. NameNotFoundException
	 * means the package is not installed.
	 */
	private static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException ignored) {
			return false;
		}
	}

	/**
	 * This and the two orientation helpers below read the stored ScreenOrientation and hand the
	 * activity to it to update, lock or reset the orientation.
	 */
	public static void applyScreenOrientation(Activity activity) {
		AppSettings.getInstance(activity).getScreenOrientationMode().updateOrientation(activity);
	}

	/**
	 * Does nothing when fullscreen is off for the current orientation, and it never shows the bars
	 * again. The controller is built on the view found by Ids.root.
	 */
	public static void hideSystemBars(Activity activity) {
		if (isFullscreen(activity)) {
			new WindowInsetsControllerCompat(activity.getWindow(), activity.findViewById(Ids.root))
					.hide(WindowInsetsCompat.Type.systemBars());
		}

	}

	public static void updateScreenOrientation(Activity activity) {
		AppSettings.getInstance(activity).getScreenOrientationMode().lockOrientation(activity);
	}

	public static void resetScreenOrientation(Activity activity) {
		AppSettings.getInstance(activity).getScreenOrientationMode().resetOrientation(activity);
	}
}
