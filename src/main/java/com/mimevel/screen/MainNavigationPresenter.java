/*
 * Drives the app's start screen: it binds the logo and the resume, new-game and settings buttons,
 * fills the options menu, and reacts to an update flag and to a theme choice. onBindView does all
 * the wiring once per bound view. It also runs the startup prompt check, which writes a flag into
 * the presenter's extras so that only the first check with a given bundle can open a prompt, and
 * it starts observing the update state. The menu items and the startup prompts share the same
 * eligibility checks, which read the ad-free entitlement, installed companion apps, locale and the
 * input method setting. A swipe on the logo opens a confirm dialog whose handler composes a
 * diagnostics report in a runAsync task and sends it in the result callback.
 */
package com.mimevel.screen;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.MenuProvider;

import app.billing.Entitlement;
import app.billing.EntitlementLiveData;

import com.mimevel.app.AdFreeState;
import com.mimevel.app.MainActivity;
import com.mimevel.app.Navigator;
import com.mimevel.app.SnackbarHelper;
import com.google.android.material.snackbar.Snackbar;

import app.core2.AppSettings;
import app.core2.DialogThemes;
import app.core2.Ids;
import app.core2.MenuRes;
import app.core2.Strings;
import app.core2.StyleableAttrs;
import app.core2.UiHelper;

import data.Database;

import app.dialog.DialogController;

import app.ui.tag.Described;
import app.ui.tag.Inject;

import logging.Logger;
import logging.LoggerFactory;

import app.feedback.MessageOptions;
import app.feedback.MessagePresenter;

import ui.policy.CandidateOrder;
import ui.policy.ToolbarTheme;

import app.mvp.BasePresenter;
import app.mvp.ViewBinder;

import task.TaskResult;

import app.util.CountryDetector;
import app.util.DiagnosticsReport;
import app.util.DisplayUtil;
import app.util.SwipeGestureDetector;

import java.util.Locale;
import java.util.TimeZone;

public class MainNavigationPresenter extends BasePresenter implements MenuProvider, ThemeChoiceDialog.ThemeListener {
  private static final Logger log = LoggerFactory.getLogger("MainNavigationPresenter");

  @Inject private Navigator navigator;
  @Inject private DialogController dialogs;
  @Inject private MainActivity activity;
  @Inject private AppSettings settings;
  @Inject private Database repository;
  @Inject @Described("adFree") private EntitlementLiveData adFreeState;
  @Inject private AdFreeState downloadedState;
  @Inject private SnackbarHelper snackbars;
  @Inject private MessagePresenter messages;

  @Override
  protected void onBindView(ViewBinder binder, Bundle savedInstanceState) {
    final AppCompatImageView iconView = (AppCompatImageView) binder.findView(Ids.logo);
    // Picks the large or small logo from the theme according to screen height; isWideScreen holds
    // the cutoff.
    iconView.setImageResource(resolveIconResource(isWideScreen()));

    // Dialog id 1 is shared by the diagnostics dialog and its handler
    dialogs.registerHandler(
        1, (ConfirmDialogFragment.ActionHandler) () -> MainNavigationPresenter.this.sendDiagnostics());

    // The detector calls showHelpTip(1), so confirming that dialog reaches the handler registered
    // just above, which runs sendDiagnostics.
    iconView.setOnTouchListener(
        new SwipeGestureDetector(() -> MainNavigationPresenter.this.showHelpTip(1)));

    Button resumeGameButton =
        (Button) binder.setClickAction(Ids.resumeGameButton, () -> openResumeGameScreen());
    // Resume is enabled only when the database reports a saved game; the state is read once at
    // bind time.
    resumeGameButton.setEnabled(repository.hasSavedGames());

    binder.setClickAction(Ids.newGameButton, () -> openNewGameScreen());
    binder.setClickAction(Ids.settingsButton, () -> openSettingsScreen());

    showStartupPrompts();
    observeDownloadedState();
  }

  @Override
  protected void onDetach(ViewBinder binder) {
    View iconView = binder.findView(Ids.logo);
    // Drops the swipe listener so the view no longer holds the detector or its callback into this
    // presenter.
    iconView.setOnTouchListener(null);
  }

  @Override
  public void onCreateMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(MenuRes.mainMenu, menu);
  }

  @Override
  public void onPrepareMenu(Menu menu) {
    // Returns early when the menu lacks the about item, so the findItem calls below, whose results
    // are dereferenced, run only on the main menu.
    if (menu.findItem(Ids.menuAbout) == null) {
      return;
    }

    Entitlement entitlement = adFreeState.getEntitlement();

    menu.findItem(Ids.menuAbout).setTitle(getAboutTitle());
    // Purchase shows only while the entitlement reports a pending purchase, the hidden item is
    // always hidden, and upgrade and Mimevel3 use the same checks as the startup prompts.
    menu.findItem(Ids.menuPurchase).setVisible(entitlement.isPendingPurchase());
    menu.findItem(Ids.menuHidden).setVisible(false);
    menu.findItem(Ids.menuUpgrade).setVisible(isUpgradeEligible());
    menu.findItem(Ids.menuMimevel3).setVisible(isMimevel3Eligible());
  }

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    Entitlement entitlement = adFreeState.getEntitlement();

    int id = item.getItemId();

    if (id == Ids.menuHelp) {
      openHelpDialog();
      return true;
    }
    if (id == Ids.menuAbout) {
      openAboutDialog();
      return true;
    }
    if (id == Ids.menuPurchase) {
      entitlement.tryLaunchPurchaseFlow(activity);
      return true;
    }
    // The hidden item is consumed without any action.
    if (id == Ids.menuHidden) {
      return true;
    }
    if (id == Ids.menuUpgrade) {
      openUpgradeDialog(true);
      return true;
    }
    if (id == Ids.menuMimevel3) {
      openMimevel3Dialog(true);
      return true;
    }
    // False leaves the item to other menu handlers.
    return false;
  }

  /**
   * downloaded must be non-null, since it is unboxed here. A false value shows nothing.
   */
  private void onUpdateDownloadedChanged(Boolean downloaded) {
    if (downloaded) {
      Snackbar snackbar = snackbars.makeSnackbarFromRes(Snackbar.LENGTH_INDEFINITE, Strings.adFreeMessage);
      snackbar.setAction(Strings.adFreeAction, v -> completeUpdate(v));
      snackbar.show();

      // The snackbar is indefinite, so this observer dismisses it when the presenter's lifecycle
      // is destroyed.
      getLifecycle().addObserver(new SnackbarLifecycleObserver(this, snackbar));
    }
  }

  private String getAboutTitle() {
    String title = getString(Strings.appName);
    return getFormattedString(Strings.aboutTitle, title);
  }

  private int resolveIconResource(boolean isWideScreen) {
    // Each lookup falls back to a DialogThemes logo when the theme leaves the attribute unset; the
    // TypedArray must be recycled before returning.
    TypedArray a = getContext().obtainStyledAttributes(StyleableAttrs.mainScreen);
    int resId;
    if (isWideScreen) {
      resId =
          a.getResourceId(StyleableAttrs.mainScreenLogoLarge, DialogThemes.logoLarge);
    } else {
      resId =
          a.getResourceId(StyleableAttrs.mainScreenLogoSmall, DialogThemes.logoSmall);
    }
    a.recycle();

    return resId;
  }

  private void openHelpDialog() {
    dialogs.showDialogAt(new PuzzleListBuilder());
  }

  private void openNewGameScreen() {
    log.debug("openNewGameScreen()");
    navigator.openNewGame();
  }

  private void openResumeGameScreen() {
    log.debug("openResumeGameScreen()");
    navigator.openResumeGame();
  }

  private void openSettingsScreen() {
    log.debug("openSettingsScreen()");
    navigator.openSettings();
  }

  private void openAboutDialog() {
    log.debug("openAboutDialog()");
    dialogs.showDialogAt(new InfoDialogBuilder());
  }

  private void sendDiagnostics() {
    log.debug("onSendDiagnostics()");
    // The result handed to onDiagnosticsResult must carry the DiagnosticsReport built by
    // createDiagnosticsReport, since it is cast back there.
    runAsync(() -> createDiagnosticsReport(), result -> onDiagnosticsResult(result));
  }

  private DiagnosticsReport createDiagnosticsReport() {
    DiagnosticsReport report = new DiagnosticsReport(getContext());
    report.compose();

    return report;
  }

  private void onDiagnosticsResult(TaskResult result) {
    int messageResId = ((DiagnosticsReport) result.getResult()).send();
    // send returns a string resource id to show, and 0 means there is no message for the user.
    if (messageResId != 0) {
      messages.show(new MessageOptions.Builder()
          .useWarningIcon()
          .setTextResId(messageResId)
          .setShortDuration());
    }
  }

  /**
   * The form ForwardingConsumer (the diagnostics-result consumer as a class) calls.
   */
  static void onDiagnosticsResult(MainNavigationPresenter presenter, TaskResult result) {
    presenter.onDiagnosticsResult(result);
  }

  private void openUpgradeDialog(boolean isManual) {
    log.debug("openUpgradeDialog()");
    dialogs.showDialogAt(new ManualDialogScreen(isManual));
  }

  private void openMimevel3Dialog(boolean isManual) {
    log.debug("openMimevel3Dialog()");
    dialogs.showDialogAt(new ManualFragmentBuilder(isManual));
  }

  private void observeDownloadedState() {
    downloadedState.observe(this, this::onUpdateDownloadedChanged);
  }

  private void completeUpdate(View v) {
    downloadedState.completeUpdate();
  }

  private int getTimeZoneOffset() {
    TimeZone timeZone = TimeZone.getDefault();
    // Converts milliseconds to hundredths of an hour, since the divisor is 36000: UTC+9 gives
    // 32,400,000 / 36000 = 900 and UTC+5:30 gives 550. Only the raw offset is read, so daylight
    // saving plays no part.
    return timeZone.getRawOffset() / (60 * 60 * (1000 / 100));
  }

  private boolean isJapanLocale() {
    Context context = getContext();
    // A detected country wins; only an empty code falls back to the time zone plus UI language
    // check.
    String countryCode = CountryDetector.getCountryCode(context);
    if (countryCode.isEmpty()) {
      // fallback: TimeZone
      int timeZoneOffset = getTimeZoneOffset();
      // 900 is UTC+9 in the units above, and any other offset, such as 550, counts as outside
      // Japan.
      if (timeZoneOffset != 900) {
        return false;
      }

      // Japanese time zone, now verify if the selected language is Japanese
      Resources resources = context.getResources();
      Configuration configuration = resources.getConfiguration();
      String language = configuration.locale.getLanguage();
      return Locale.JAPANESE.getLanguage().equals(language);
    } else {
      // Use the detected country code
      return countryCode.equals(Locale.JAPAN.getCountry());
    }
  }

  private boolean isMimevel3Eligible() {
    // Eligible only when the third app is absent and the input method is not one of the three
    // classic modes.
    return !UiHelper.isThreeInstalled(getContext())
        && !isClassicVariant();
  }

  private boolean isUpgradeEligible() {
    // Checks run in order and the first match decides: a Japanese locale, an installed second app
    // or an active entitlement each rule the upgrade out; otherwise the result follows
    // isPendingPurchase.
    if (isJapanLocale()) {
      return false;
    }

    if (UiHelper.isTwoInstalled(getContext())) {
      return false;
    }

    Entitlement entitlement = adFreeState.getEntitlement();
    if (entitlement.isActive()) {
      return false;
    }

    return entitlement.isPendingPurchase();
  }

  private boolean isClassicVariant() {
    CandidateOrder inputMethod = settings.getInputMethod();
    return inputMethod == CandidateOrder.CLASSIC_AUTOMATIC
        || inputMethod == CandidateOrder.CLASSIC_CELL_FIRST
        || inputMethod == CandidateOrder.CLASSIC_DIGITS_FIRST;
  }

  private void showStartupPrompts() {
    if (!shouldShowHints()) {
      return;
    }

    // The upgrade prompt wins over the Mimevel3 prompt, and at most one opens per startup.
    if (shouldShowUpgradePrompt()) {
      openUpgradeDialog(false);
    } else if (shouldShowMimevel3Prompt()) {
      openMimevel3Dialog(false);
    }
  }

  private boolean shouldShowHints() {
    Bundle args = getExtras();
    // The first call with a given bundle writes the flag and returns true, and every later call
    // with that bundle returns false.
    if (args.getBoolean("hintsShown", false)) {
      return false;
    } else {
      args.putBoolean("hintsShown", true);
      return true;
    }
  }

  private boolean shouldShowUpgradePrompt() {
    int invocations = settings.getInvocations();
    // Passes only when invocations is a multiple of 8, so counts 0, 8 and 16 pass and 5 fails;
    // eligibility is evaluated first and short-circuits the settings reads.
    return isUpgradeEligible() && settings.isShowUpgradeDialog() && invocations % 8 == 0;
  }

  private boolean shouldShowMimevel3Prompt() {
    int invocations = settings.getInvocations();
    // Same every-eighth-invocation rule as the upgrade prompt, with its own eligibility and
    // setting.
    return isMimevel3Eligible() && settings.isShowMimevel3Dialog() && invocations % 8 == 0;
  }

  private boolean isWideScreen() {
    float screenHeight = DisplayUtil.screenHeightDp(activity);
    // Heights are in dp: 440 counts as wide, while 439.9 does not.
    return screenHeight >= 440f;
  }

  private void showHelpTip(int id) {
    // The id passed here decides which registered handler answers the confirm button.
    dialogs.showDialog(id, new MessageDialogBuilder(
        Strings.diagnosticsTitle, Strings.diagnosticsMessage, Strings.diagnosticsSend));
  }

  @Override
  public void onThemeChanged(ToolbarTheme name) {
    final ToolbarTheme prev = settings.getColorTheme();
    // Only a real change saves the theme and recreates the activity, so picking the current theme
    // does nothing.
    if (prev != name) {
      settings.setColorTheme(name);
      activity.recreateActivity();
    }
  }
}
