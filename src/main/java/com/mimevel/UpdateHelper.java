/*
 * Compares the installed version code with the one AppSettings returns from upgradeVersionCode,
 * where 0 is treated as a fresh install. On a fresh install or any version change, it writes
 * preference defaults from six preference XML files and sets fullscreen options from the screen
 * size.
 */
package com.mimevel;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.preference.PreferenceManager;

import app.core2.AppSettings;

import app.util.AppInfo;

import logging.Logger;
import logging.LoggerFactory;

class UpdateHelper {

  private static final Logger LOG = LoggerFactory.getLogger("UpdateHelper");

  private final Context context;
  private final AppSettings settings;

  public UpdateHelper(Context context) {
    this.context = context;
    settings = AppSettings.getInstance(context);
  }

  private void applyPreferenceDefaults() {
    applyScreenConfig();
    // With readAgain set to true the defaults are read on every call, but setDefaultValues only
    // writes keys that have no value yet, so choices the user already made survive an update.
    PreferenceManager.setDefaultValues(context, R.xml.preferences_general, true);
    PreferenceManager.setDefaultValues(context, R.xml.preferences_game, true);
    PreferenceManager.setDefaultValues(context, R.xml.preferences_hint, true);
    PreferenceManager.setDefaultValues(context, R.xml.preferences_move, true);
    PreferenceManager.setDefaultValues(context, R.xml.preferences_sound, true);
    PreferenceManager.setDefaultValues(context, R.xml.preferences_tools, true);
  }

  private void applyScreenConfig() {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int widthPx = metrics.widthPixels;
    int heightPx = metrics.heightPixels;
    boolean isLandscape = widthPx > heightPx;

    int shortSide = isLandscape ? heightPx : widthPx;
    int longSide = isLandscape ? widthPx : heightPx;

    // Example: a 1080 x 2340 px portrait screen at density 2.75 gives 393 x 851 dp. Both
    // fullscreen modes are then permitted, because 851 ≥ 505 and 393 ≥ 345, but both default to
    // off, because 851 is not below 533 and 393 is above 360.
    int shortSideDp = Math.round(shortSide / metrics.density);
    int longSideDp = Math.round(longSide / metrics.density);
    float aspectRatio = shortSide / (float) longSide;

    LOG.trace("Width: {} ({} dip), height: {} ({} dip), aspect: {}",
        shortSide, shortSideDp, longSide, longSideDp, aspectRatio);

    boolean fullscreenPortraitPermitted = longSideDp >= 505;
    boolean fullscreenLandscapePermitted = shortSideDp >= 345;
    LOG.verbose("Permit fullscreen mode: portrait = {}, landscape = {}",
        fullscreenPortraitPermitted, fullscreenLandscapePermitted);

    settings.setPermissionFullscreenModes(fullscreenPortraitPermitted, fullscreenLandscapePermitted);

    // The permission flags are rewritten on every call, while the fullscreen defaults are chosen
    // only when no fullscreen settings exist yet.
    if (!settings.hasFullscreenSettings()) {
      boolean fullscreenPortrait = longSideDp < 533;
      boolean fullscreenLandscape = shortSideDp <= 360;
      settings.setFullscreenModes(fullscreenPortrait, fullscreenLandscape);
    }
  }

  public void checkAppVersion() {
    long currentVersionCode = AppInfo.getVersionCode(context);
    long previousVersionCode = settings.upgradeVersionCode(currentVersionCode);

    if (previousVersionCode == 0) {
      LOG.info("New app installation!");
      applyPreferenceDefaults();
      return;
    }

    if (currentVersionCode == previousVersionCode) {
      return;
    }

    LOG.notice("Updating app from version {} to version {}", previousVersionCode, currentVersionCode);

    applyPreferenceDefaults();
  }
}
