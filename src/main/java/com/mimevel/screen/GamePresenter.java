/*
 * Runs the game screen for one puzzle, picked by a PuzzleId from a puzzle provider. It switches
 * between a board presenter for play and a controls presenter for browsing, starting and resuming
 * games. The outer presenter owns the puzzle id, the stopwatch and the auto-save database. The
 * nested presenters reach back to it through their injected master reference and register through
 * setClient, which decides which of gameBoard and gameControls is set. A Handler carries two
 * delayed messages: message 1 opens the congrats screen after a solve, and message 2 pauses play
 * after the idle timeout. On recreation the puzzle id comes from the saved bundle, while the game
 * itself is reloaded from auto-save.
 */
package com.mimevel.screen;

import app.mvp.BasePresenter;
import app.mvp.ScreenConfig;
import app.mvp.ViewBinder;

import app.dialog.DialogResumePauseListener;
import app.dialog.DialogVisibilityListener;
import app.dialog.DialogController;

import app.core2.AppSettings;
import app.core2.AnalyticsEvents;
import app.core2.UiHelper;
import app.core2.Strings;
import app.core2.Ids;
import app.core2.LayoutResources;
import app.core2.MenuRes;
import app.core2.ArrayResources;
import app.core2.ClickRepeater;

import app.util.Durations;
import app.util.ToolbarLayoutFixer;

import app.ui.tag.Inject;
import app.ui.tag.Described;

import app.puzzle.assets.PuzzleProvider;
import app.puzzle.assets.PuzzleProviders;

import app.puzzle.Puzzle;
import app.puzzle.PuzzleType;

import data.Database;
import com.mimevel.db.PuzzleId;

import app.timer.Stopwatch;
import app.timer.TimerControl;
import app.timer.TimerListener;

import app.input.InputMethodType;

import app.feedback.MessageOptions;

import app.commands.EliminatePencilMarksCommand;

import ui.policy.ToolbarTheme;
import ui.policy.ErrorCheckMode;

import com.mimevel.ads.Loadable;
import com.mimevel.ads.AdHost;
import com.mimevel.app.MainActivity;
import com.mimevel.app.Navigator;
import com.mimevel.widget.NavButton;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class GamePresenter extends BasePuzzleFragment
    implements Loadable,
        TimerListener,
        androidx.core.view.MenuProvider,
        DialogResumePauseListener,
        DialogVisibilityListener,
        ConfirmStartDialog.StartHandler,
        ConfirmDeleteDialog.ConfirmHandler,
        ThemeChoiceDialog.ThemeListener {
  private static final logging.Logger LOG = logging.LoggerFactory.getLogger("GamePresenter");

  /**
   * Handler message 2 fires after this much inactivity and runs onPauseRequested; touches, menu
   * actions, client changes and dialog resumes restart it.
   */
  private static final long IDLE_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(5);

  @Inject private AppSettings settings;
  @Inject private Database autoSaver;
  @Inject private Navigator navigator;
  @Inject private AdHost adController;
  @Inject private MainActivity activity;

  /**
   * Package-visible so the board presenter can use it as its TimerControl; each tick calls back
   * into onTimeUpdated.
   */
  final Stopwatch stopwatch = new Stopwatch(this);

  private PuzzleProvider puzzleSet;
  private GameBoardPresenter gameBoard;
  private GameControlsPresenter gameControls;

  /**
   * Set again by onResumeDialogs and cleared by checkAutoSaveOnResume, so that check saves at most
   * once per pause or teardown.
   */
  private boolean autoSaveCheckPending = true;
  /**
   * Set in onCreateViews before anything reads it; replaced, never mutated, when the player moves
   * to another puzzle.
   */
  private PuzzleId puzzleId;

  @Override
  public void onMenuClosed(Menu menu) {
    MenuProvider.super.onMenuClosed(menu);
  }

  private String getTitle() {
    // The number is a zero-based index shown one-based, so index 0 gives a title ending in "#1".
    return getDifficultyName() + " #" + (puzzleId.number + 1);
  }

  private String getDifficultyName() {
    // The array needs one entry per ordinal of difficulty, or this lookup throws.
    return getResources().getStringArray(ArrayResources.difficulty_names)[difficulty.ordinal()];
  }

  /**
   * The checks run in order: an unstarted puzzle wins over errors, and the check failure wins over
   * the error count. Check picks the "incorrect" wording over the "illogical" wording; for
   * example, check with 3 errors formats the many-incorrect text with 3.
   */
  private CharSequence getStatusText(boolean check, boolean hasErrors) {
    if (!puzzle.isStarted()) {
      return getString(Strings.status_not_started);
    } else if (hasErrors) {
      return getString(Strings.status_check_failed);
    } else {
      int errorCount = puzzle.getErrorCount();
      if (errorCount == 0) {
        return getString(Strings.status_no_errors);
      } else if (errorCount == 1) {
        return getString(check ? Strings.status_one_incorrect : Strings.status_one_illogical);
      } else {
        return String.format(
            getText(check ? Strings.status_many_incorrect : Strings.status_many_illogical)
                .toString(),
            puzzle.getErrorCount());
      }
    }
  }

  private void applyToggleSetting(boolean hasErrors) {
    // Hints are turned on only when the check found errors; this is the path used when text
    // feedback is off.
    if (hasErrors) {
      puzzleView.enableHints();
    } else {
      puzzleView.disableHints();
    }
  }

  private void setPuzzleNumber(int newIndex) {
    // A new id is built from the same puzzle name and the new index, then reloadPuzzle rebuilds
    // the puzzle from it.
    puzzleId = new PuzzleId(puzzleId.puzzleName, newIndex);
    reloadPuzzle();
  }

  private void selectAdjacentPuzzle(int amount) {
    int puzzleCount = puzzleSet.getPuzzleCount();
    int newIndex = puzzleId.number + amount;
    // The index wraps at both ends. With 10 puzzles, index 9 plus 1 gives 10, which becomes 0, and
    // index 0 minus 1 gives -1, which becomes 9. This only holds for steps no larger than the
    // puzzle count.
    if (newIndex < 0) {
      newIndex += puzzleCount;
    }
    if (newIndex >= puzzleCount) {
      newIndex -= puzzleCount;
    }
    setPuzzleNumber(newIndex);
  }

  private boolean hasGameControls() {
    return gameControls != null;
  }

  private boolean hasGameBoard() {
    return gameBoard != null;
  }

  private void openHelpScreen() {
    // This menu path runs the pencil-mark elimination command through handleMove rather than
    // opening a screen.
    handleMove(new EliminatePencilMarksCommand());
  }

  private void openCongratsScreen() {
    LOG.notice("Opening congrats screen...");
    String message = getCongratsMessage();
    navigator.openCongrats(puzzleId, message, stopwatch.getElapsed());
  }

  private void openInfoScreen() {
    dialogs.showDialogAt(new PuzzleListBuilder());
  }

  private void openPuzzleListScreen() {
    dialogs.showDialogAt(new SourceDialogBuilder(puzzleSet.getUri()));
  }

  private void confirmNewGame(boolean next) {
    // An unstarted puzzle has nothing to lose, so the confirmation dialog is skipped and choose
    // runs at once.
    if (!puzzle.isStarted()) {
      choose(next);
      return;
    }

    dialogs.showDialogAt(new StartDialogBuilder(next));
  }

  private void openSettingsScreen() {
    LOG.notice("Opening settings screen...");
    navigator.openSettings();
  }

  private void noop() {
    // do nothing
  }

  @Override
  public void onDialogShown(ScreenConfig dialog) {
    // The game clock stops while any dialog is visible and resumes when the dialog is dismissed.
    stopwatch.pause();
  }

  @Override
  public void onDialogDismissed(ScreenConfig dialog) {
    stopwatch.resume();
  }

  @Override
  public void onPauseDialogs() {
    checkAutoSaveOnResume();
  }

  @Override
  public void onResumeDialogs() {
    // The congrats flag outlives a detached state, because onMessage drops messages while
    // detached. Opening the screen here, only when message 1 is no longer queued, keeps the
    // congrats screen from being lost or opened twice.
    if (getExtras().getBoolean("congrats")) {
      if (!getHandler().hasMessages(1)) {
        openCongratsScreen();
      }
    }
    resetIdleTimer();
    autoSaveCheckPending = true;
  }

  @Override
  public void onTimeUpdated(long millis) {
    if (isAttached()) {
      // The subtitle shows time when the timer setting is on, or always on the controls screen;
      // null clears the subtitle.
      String duration =
          settings.isShowTimer() || !hasGameBoard() ? Durations.formatDuration(millis) : null;
      activity.getSupportActionBar().setSubtitle(duration);
    }
  }

  private void scheduleCongrats() {
    // The delay is longer when flare-up positions are enabled. The extras flag marks congrats as
    // pending for hasCongrats and onResumeDialogs.
    int delay = settings.isFlareUpPositions() ? 874 : 100;
    getHandler().sendEmptyMessageDelayed(1, delay);
    getExtras().putBoolean("congrats", true);
  }

  @Override
  public void choose(boolean start) {
    // This resets the game, deletes its auto-save and saves a fresh copy only when starting. When
    // not starting, it falls back to the controls screen, which also stops the clock.
    puzzle.reset();
    history.clear();
    stopwatch.reset();
    deleteAutoSave();
    if (start) {
      autoSavePuzzle();
    }
    if (gameBoard != null) {
      gameBoard.discardSavedGame();
      gameBoard.refreshHighlights();
    }
    if (!start) {
      stopwatch.reset();
      showGameControls();
    }
  }

  @Override
  protected void onCreateControls(ViewBinder binder, Bundle savedInstanceState) {
    // Only a fresh creation adds the board; after recreation the screen stack comes back on its
    // own, and the type action runs only for unsolved puzzles.
    if (savedInstanceState == null) {
      screens.add(new GameBoardScreen());
      if (!puzzle.isSolved()) {
        autoCheckForType(puzzle.getPuzzleType());
      }
    }
  }

  @Override
  protected void onLoadScreen(ViewBinder binder, Bundle savedInstanceState) {
    // On a fresh creation the controls screen replaces the board, unless the args ask to start and
    // the puzzle is still unsolved.
    if (savedInstanceState == null && (!getArgs().getBoolean("start") || puzzle.isSolved())) {
      showGameControls();
    }
    resetIdleTimer();
  }

  @Override
  protected Bundle onSaveInstanceState() {
    Bundle bundle = super.onSaveInstanceState();
    // readPuzzleId reads this key on recreation.
    bundle.putParcelable("gp:currentPuzzleId", puzzleId);
    return bundle;
  }

  @Override
  protected void clearHistory() {
    super.clearHistory();
    stopwatch.reset();
  }

  @Override
  protected Puzzle createPuzzle() {
    app.puzzle.assets.Puzzle src = puzzleSet.getPuzzle(puzzleId.number);
    return new Puzzle(src.getName(), src.getGrid(), src.getSolution(), src.getDifficulty());
  }

  @Override
  protected void onCheckShownChanged(boolean pencilMode) {
    // Pencil mode uses the manual error-check setting and normal entry uses the auto setting.
    // pencilMode is also passed as the posted flag, so analytics and visible feedback happen only
    // in pencil mode.
    ErrorCheckMode mode =
        pencilMode ? settings.getManualErrorChecking() : settings.getAutoErrorChecking();
    switch (mode) {
      case INCORRECT:
        if (puzzle.hasErrors()) {
          applyCheckSetting(true, pencilMode);
        }
        break;

      case ILLOGICAL:
        boolean hasErrors = applyCheckSetting(false, pencilMode);
        if (!pencilMode && hasErrors) {
          handleAction(InputMethodType.AUTO_CHECK_ILLOGICAL);
        }
        break;

      case OFF:
        break;
    }
  }

  @Override
  protected void refreshControls() {
    super.refreshControls();
    adController.isSuppressed();
  }

  @Override
  protected void onPauseRequested() {
    // Only a game on the board can be paused; on the controls screen this does nothing.
    if (!hasGameBoard()) {
      return;
    }
    // The game is saved before the controls screen replaces the board. The menu is closed and
    // invalidated so onPrepareMenu hides the board-only items.
    autoSavePuzzle();
    showGameControls();
    activity.closeOptionsMenu();
    activity.supportInvalidateOptionsMenu();
  }

  @Override
  protected void onSolvedStateChanged(boolean solved) {
    if (solved) {
      // The clock stops and the solved mark is set before the save, so the stored game keeps the
      // final time and solved state.
      stopwatch.setRunning(false);
      puzzle.markSolved();
      history.clear();
      autoSavePuzzle();
      applyFeedbackSettings();
      scheduleCongrats();
      if (gameBoard != null) {
        gameBoard.refreshHighlights();
      }
    } else {
      // applyScaling receives the warning message builder for an unsolved check.
      applyScaling(
          new MessageOptions.Builder().useWarningIcon().setTextResId(Strings.status_not_solved));
    }
  }

  @Override
  protected void onMessage(Message msg) {
    // Messages that arrive while detached are dropped; onResumeDialogs recovers a missed congrats
    // through the extras flag.
    if (!isAttached()) {
      return;
    }

    switch (msg.what) {
      case 1:
        openCongratsScreen();
        break;

      case 2:
        onPauseRequested();
        break;
    }
  }

  @Override
  protected boolean isInteractive() {
    return hasGameBoard() && !puzzle.isSolved();
  }

  @Override
  protected void setClient(BasePresenter client) {
    super.setClient(client);
    // At most one of the two fields is non-null; a null client or any other presenter clears both.
    gameBoard = client instanceof GameBoardPresenter ? (GameBoardPresenter) client : null;
    gameControls = client instanceof GameControlsPresenter ? (GameControlsPresenter) client : null;
    resetIdleTimer();
  }

  @Override
  protected void onCreateViews(ViewBinder binder, Bundle savedInstanceState) {
    Toolbar toolbar = binder.findView(Ids.toolbar);
    ToolbarLayoutFixer.applyToolbarFix(toolbar);

    // The id must be read before the provider is opened, because the provider is chosen by the
    // puzzle name; readPuzzleId throws if no id is present.
    puzzleId = readPuzzleId(savedInstanceState);
    puzzleSet = PuzzleProviders.openPuzzleProvider(getContext(), puzzleId.puzzleName);
  }

  @Override
  protected void restoreMementos(Bundle savedInstanceState) {
    // The game state is restored from the database and not from the bundle, which is why
    // saveMementos writes nothing.
    restoreAutoSave();
  }

  @Override
  protected void saveMementos(Bundle outState) {
    // no action
  }

  @Override
  protected void onDestroyView(ViewBinder binder) {
    super.onDestroyView(binder);
    // Leaving the view saves an in-progress game once, through the same pending-check guard as
    // onPauseDialogs.
    checkAutoSaveOnResume();
  }

  @Override
  protected void setupViews() {
    androidx.appcompat.app.ActionBar actionBar = Objects.requireNonNull(activity.getSupportActionBar());
    actionBar.setTitle(getTitle());
  }

  @Override
  public boolean isLoaded() {
    // Reports loaded unless the user opted out of interstitials.
    return !settings.isInterstitialsOptOut();
  }

  @Override
  public void onCreateMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(MenuRes.game, menu);
  }

  @Override
  public void onPrepareMenu(Menu menu) {
    // The method returns without changes when the game menu items are not in this menu.
    if (menu.findItem(Ids.menu_eliminate_pencil_marks) == null) {
      return;
    }
    menu.findItem(Ids.menu_eliminate_pencil_marks)
        .setVisible(hasGameBoard() && settings.isEliminatePencilMarks())
        .setEnabled(puzzle.hasPencilMarks());
    menu.findItem(Ids.menu_new_game).setVisible(hasGameBoard());
    menu.findItem(Ids.menu_puzzle_source).setVisible(hasGameControls());
    menu.findItem(Ids.menu_debug).setVisible(false);
  }

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    // Any menu action counts as activity and pushes back the idle pause.
    resetIdleTimer();

    int id = item.getItemId();
    if (id == Ids.menu_eliminate_pencil_marks) {
      openHelpScreen();
      return true;
    } else if (id == Ids.menu_new_game) {
      confirmNewGame(false);
      return true;
    } else if (id == Ids.menu_puzzle_source) {
      openPuzzleListScreen();
      return true;
    } else if (id == Ids.menu_info) {
      openInfoScreen();
      return true;
    } else if (id == Ids.menu_settings) {
      openSettingsScreen();
      return true;
    } else if (id == Ids.menu_debug) {
      noop();
      return true;
    }
    return false;
  }

  @Override
  public void confirm(String newGroup) {
    // A new group is started in the database, the game jumps to its first puzzle, and the controls
    // label is refreshed when they are shown.
    autoSaver.startNew(newGroup);
    setPuzzleNumber(0);
    if (gameControls != null) {
      gameControls.updateControls();
    }
  }

  /**
   * The full flag selects a full check against the solution over a logic-only check. Feedback is
   * sent only when posted is true, either as a status message or by toggling hints, depending on
   * the text-feedback setting.
   */
  private boolean applyCheckSetting(boolean full, boolean posted) {
    boolean hasErrors = puzzle.checkPuzzle(full);
    if (posted) {
      if (hasErrors) {
        AnalyticsEvents.sendPuzzleErrors();
      } else {
        AnalyticsEvents.sendPuzzleOkay();
      }
      if (settings.isCheckPuzzleTextFeedback()) {
        showStatusDialog(full, hasErrors);
      } else {
        applyToggleSetting(hasErrors);
      }
    }
    return hasErrors;
  }

  private boolean autoCheckForType(PuzzleType puzzleType) {
    // Six types map to an input action and return its result. The listed variants return false,
    // and any other constant throws IllegalStateException.
    switch (puzzleType) {
      case STANDARD:
        return handleAction(InputMethodType.PUZZLE_TYPE_STANDARD);

      case SQUIGGLY:
        return handleAction(InputMethodType.PUZZLE_TYPE_SQUIGGLY);

      case STANDARD_X:
        return handleAction(InputMethodType.PUZZLE_TYPE_STANDARD_X);

      case STANDARD_HYPER:
        return handleAction(InputMethodType.PUZZLE_TYPE_STANDARD_HYPER);

      case STANDARD_PERCENT:
        return handleAction(InputMethodType.PUZZLE_TYPE_STANDARD_PERCENT);

      case STANDARD_COLOR:
        return handleAction(InputMethodType.PUZZLE_TYPE_STANDARD_COLOR);

      case SQUIGGLY_PERCENT:
      case SQUIGGLY_HYPER:
      case SQUIGGLY_X:
      case SQUIGGLY_COLOR:
      case STANDARD_CENTER_DOT:
      case SQUIGGLY_CENTER_DOT:
      case STANDARD_ASTERISK:
      case SQUIGGLY_ASTERISK:
      case STANDARD_GIRANDOLA:
      case SQUIGGLY_GIRANDOLA:
        return false;

      default:
        throw new IllegalStateException();
    }
  }

  private void showStatusDialog(boolean checkPuzzle, boolean hasErrors) {
    MessageOptions.Builder msg = new MessageOptions.Builder().setText(getStatusText(checkPuzzle, hasErrors));
    if (hasErrors) {
      msg.useWarningIcon();
    } else {
      msg.useDoneIcon();
    }
    applyScaling(msg);
  }

  private void showGameControls() {
    // The check keeps an existing controls presenter, and its state, from being replaced.
    if (hasGameControls()) {
      // game controls are already shown
      return;
    }

    screens.replace(new GameControlsScreen());
    stopwatch.setRunning(false);
  }

  private String getCongratsMessage() {
    String puzzleName = UiHelper.getSymbolName(getContext(), puzzle.getPuzzleType());
    String difficulty = getDifficultyName();
    return getFormattedString(Strings.congrats_message, puzzleName, difficulty);
  }

  private void resetIdleTimer() {
    Handler handler = getHandler();
    // Removing the pending message first keeps only one idle timeout queued at a time.
    handler.removeMessages(2);
    handler.sendEmptyMessageDelayed(2, IDLE_TIMEOUT_MILLIS);
  }

  private void switchPuzzle(PuzzleId newPuzzleId) {
    screens.clear();
    // The saved game is discarded only when the id differs from the current one.
    if (!puzzleId.equals(newPuzzleId)) {
      gameBoard.discardSavedGame();
    }
    gameBoard.refreshHighlights();
  }

  private void checkAutoSaveOnResume() {
    // The stopwatch is stopped and a save is made only for a started, unsolved game; the flag then
    // blocks repeats until the next resume.
    if (!autoSaveCheckPending) {
      return;
    }
    stopwatch.setRunning(false);
    if (stopwatch.getElapsed() > 0 && !puzzle.isSolved()) {
      autoSavePuzzle();
    }
    autoSaveCheckPending = false;
  }

  private void restoreAutoSave() {
    LOG.debug("Restoring auto-save game {}", puzzleId);
    boolean loaded = autoSaver.restore(puzzleId, puzzle, stopwatch, history);
    // When a restore fails, the player is told and the game falls back to a clean start, so a
    // partly loaded game is never left in place.
    if (!loaded) {
      dialogs.showDialogAt(new MessageDialogBuilder(Strings.restore_failed));
      LOG.warn("Unable to restore auto-saved puzzle");
      puzzle.reset();
      history.clear();
      stopwatch.reset();
    }
  }

  private void autoSavePuzzle() {
    LOG.debug("Auto-saving puzzle {}", puzzleId);
    autoSaver.save(puzzleId, puzzle, stopwatch, history);
  }

  private void deleteAutoSave() {
    LOG.debug("Deleting auto-save game {}", puzzleId);
    autoSaver.delete(puzzleId);
  }

  private void applyFeedbackSettings() {
    if (settings.isFlareUpPositions()) {
      puzzleView.refreshSettings();
    }
  }

  private PuzzleId readPuzzleId(Bundle savedInstanceState) {
    // A fresh creation reads the launch args under "puzzleId"; a recreation reads the key written
    // by onSaveInstanceState.
    Bundle bundle =
        savedInstanceState == null
            ? getArgs()
            : savedInstanceState;
    String key =
        savedInstanceState == null
            ? "puzzleId"
            : "gp:currentPuzzleId";
    PuzzleId puzzleId = bundle.getParcelable(key);
    if (puzzleId == null) {
      throw new IllegalStateException();
    }
    return puzzleId;
  }

  @Override
  public void onThemeChanged(ToolbarTheme colorTheme) {
    // The activity is recreated only when the chosen theme differs, so picking the current theme
    // does nothing.
    if (settings.getColorTheme() != colorTheme) {
      settings.setColorTheme(colorTheme);
      activity.recreateActivity();
    }
  }

  private static final class GameBoardPresenter extends PuzzleFragment
      implements DialogResumePauseListener {

    @Inject
    @Described("md:masterPresenter")
    private GamePresenter gamePresenter;

    @Inject private androidx.appcompat.app.AppCompatActivity activity;
    @Inject private AppSettings settings;

    /**
     * This stays null until onViewCreated. onPauseDialogs, onResumeDialogs and refreshHighlights
     * dereference it.
     */
    private TimerControl timerControl;

    private boolean hasCongrats() {
      // gamePresenter may still be null before injection.
      return gamePresenter != null && gamePresenter.getExtras().getBoolean("congrats");
    }

    private void updateKeepScreenOn(boolean keepScreenOn) {
      if (puzzleView.getKeepScreenOn() != keepScreenOn) {
        LOG.info(keepScreenOn ? "Keeping screen on" : "Allowing screen to turn off");
        puzzleView.setKeepScreenOn(keepScreenOn);
      }
    }

    /**
     * Pending congrats disables every control; undo, redo and check also need their own
     * conditions. digitButtons needs at least puzzle.getSize() entries.
     */
    private void setControlsEnabled(boolean congrats) {
      boolean enabled = !congrats;
      pauseButton.setEnabled(enabled);
      undoButton.setEnabled(enabled && historyManager.canUndo());
      redoButton.setEnabled(enabled && historyManager.canRedo());
      checkButton.setEnabled(enabled && settings.getManualErrorChecking() != ErrorCheckMode.OFF);
      pencilButton.setEnabled(enabled);
      clearButton.setEnabled(enabled);
      invertButton.setEnabled(enabled);
      for (int i = 0, n = puzzle.getSize(); i < n; i++) {
        digitButtons[i].setEnabled(enabled);
      }
    }

    @Override
    public void onPauseDialogs() {
      timerControl.setRunning(false);
    }

    @Override
    public void onResumeDialogs() {
      boolean congrats = hasCongrats();
      // The clock restarts only if no congrats is pending, so a solved game's time stays frozen.
      timerControl.setRunning(!congrats);
    }

    @Override
    protected void onViewCreated() {
      super.onViewCreated();
      // The board drives the outer stopwatch, and play mode clears the preview and paused looks
      // set by the controls presenter.
      timerControl = gamePresenter.stopwatch;
      gamePresenter.puzzleView.setPreview(false);
      gamePresenter.puzzleView.setPaused(false);
      updateKeepScreenOn(true);
    }

    @Override
    protected void refreshHighlights() {
      super.refreshHighlights();
      // A pending congrats disables input and keeps the clock stopped. The menu is invalidated so
      // item visibility follows the board.
      boolean congrats = hasCongrats();
      setControlsEnabled(congrats);
      timerControl.setRunning(!congrats);
      activity.supportInvalidateOptionsMenu();
    }

    @Override
    protected void onPreDestroy() {
      super.onPreDestroy();
      updateKeepScreenOn(false);
    }

    public void discardSavedGame() {
      controller.discard();
    }

    @Override
    public void onTouchStarted() {
      // Board touches count as activity and restart the outer idle timer.
      gamePresenter.resetIdleTimer();
    }
  }

  private static final class GameControlsPresenter extends BasePresenter
      implements ConfirmStartDialog.StartHandler {
    @Inject
    @Described("md:masterPresenter")
    private GamePresenter masterPresenter;

    @Inject private DialogController dialogs;

    private PuzzleId puzzleId;

    private NavButton actionButton;

    @Override
    protected void onViewCreated() {
      // Registering as client clears the master's gameBoard, which makes hasGameBoard false for
      // menus and the timer subtitle.
      masterPresenter.setClient(this);
      masterPresenter.puzzleView.setPreview(true);
    }

    @Override
    protected void onPreDestroy() {
      masterPresenter.setClient(null);
    }

    @Override
    protected void onLoadState(Bundle savedInstanceState) {
      // This uses the master's current id on a fresh creation and the id saved by onSaveExtras on
      // recreation.
      puzzleId =
          savedInstanceState == null
              ? masterPresenter.puzzleId
              : (PuzzleId) savedInstanceState.getParcelable("puzzleId");
    }

    @Override
    protected Bundle onSaveExtras() {
      Bundle extras = new Bundle();
      extras.putParcelable("puzzleId", puzzleId);
      return extras;
    }

    @Override
    protected void onBindView(ViewBinder binder, Bundle savedInstanceState) {
      // The previous and next buttons get ClickRepeater, so holding them keeps stepping through
      // puzzles.
      ClickRepeater.attach(binder.setClickAction(Ids.previous_button, this::onPreviousClicked));
      ClickRepeater.attach(binder.setClickAction(Ids.next_button, this::onNextClicked));
      actionButton = (NavButton) binder.setClickAction(Ids.action_button, this::onActionClicked);
      updateControls();
    }

    @Override
    public void choose(boolean start) {
      // Dialog callbacks that arrive after detaching are ignored.
      if (!isAttached()) {
        return;
      }
      masterPresenter.choose(start);
      updateControls();
    }

    private void onPreviousClicked() {
      masterPresenter.selectAdjacentPuzzle(-1);
      updateControls();
    }

    private void onNextClicked() {
      masterPresenter.selectAdjacentPuzzle(+1);
      updateControls();
    }

    private void onActionClicked() {
      // A solved puzzle asks to confirm a new game; otherwise the controls give way to play on the
      // id captured in onLoadState.
      if (masterPresenter.puzzle.isSolved()) {
        dialogs.showDialogAt(new StartDialogBuilder(false));
      } else {
        masterPresenter.switchPuzzle(puzzleId);
      }
    }

    private void updateControls() {
      // The label follows the game state: new game when solved, resume when time has run,
      // otherwise start. The preview shows paused only for a started, unsolved game.
      if (masterPresenter.puzzle.isSolved()) {
        actionButton.setText(Strings.action_new_game);
      } else if (masterPresenter.stopwatch.getElapsed() > 0) {
        actionButton.setText(Strings.action_resume);
      } else {
        actionButton.setText(Strings.action_start);
      }
      masterPresenter.puzzleView.setPaused(!masterPresenter.puzzle.isSolved() && masterPresenter.stopwatch.getElapsed() > 0);
    }
  }

  private static final class GameControlsScreen extends ScreenConfig {

    public GameControlsScreen() {
      // Builds the screen for the controls presenter with its controls layout.
      super(builder(() -> new GameControlsPresenter()).layout(LayoutResources.game_controls));
    }
  }

  private static final class GameBoardScreen extends ScreenConfig {

    public GameBoardScreen() {
      // Builds the screen for the board presenter with its board layout.
      super(builder(GameBoardPresenter::new).layout(LayoutResources.game_board));
    }
  }
}
