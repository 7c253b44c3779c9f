/*
 * Entry activity that shows the system splash screen and runs per-launch startup work: the version
 * upgrade check, an ad session reset, the invocation counter, sound setup and a remove-ads
 * refresh. It then replaces itself with MainActivity using a fade transition.
 */
package com.mimevel;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.core2.AnalyticsEvents;
import app.core2.AppSettings;
import app.core2.RemoveAdsManager;

import com.mimevel.ads.MasterAdController;
import com.mimevel.app.MainActivity;

import logging.Logger;
import logging.LoggerFactory;

import androidx.core.splashscreen.SplashScreen;

public class LaunchActivity extends AppCompatActivity {

  private static final Logger LOG = LoggerFactory.getLogger("LaunchActivity");

  private static boolean shouldKeepSplash() {
    // Returning true means this activity never releases the splash, so it stays up until the
    // activity is replaced.
    return true;
  }

  private void launchMainActivity() {
    LOG.debug("Launching main activity");
    startActivity(new Intent(this, MainActivity.class));
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    // finish removes this activity from the back stack, so Back from MainActivity does not return
    // to it.
    finish();
  }

  private void refreshRemoveAds() {
    RemoveAdsManager.getInstance(this).refresh();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LOG.info("######## Startup marker");

    SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(LaunchActivity::shouldKeepSplash);

    new UpdateHelper(this).checkAppVersion();

    MasterAdController.resetSession();
    AppSettings.getInstance(this).incrementInvocations();
    AnalyticsEvents.initSounds(this);

    refreshRemoveAds();
    launchMainActivity();
  }
}
