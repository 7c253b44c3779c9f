/*
 * Abstract base presenter that owns a puzzle screen's model: it creates the puzzle, keeps the
 * undo/redo history and saves and restores both across recreation. Subclasses supply views,
 * controls and the puzzle through abstract hooks that onViewBound calls in a fixed order. A paired
 * PuzzleFragment registers as client, borrows the puzzle, history, view and overlay from these
 * fields, and routes moves, undo and redo back here. After each change this class refreshes the
 * client's controls, sends analytics events and checks whether the grid is complete.
 */
package com.mimevel.screen;

import app.commands.CommandContext;
import app.core2.AnalyticsEvents;
import app.core2.AppSettings;
import app.core2.Ids;
import app.core2.ModelRegistry;
import app.core2.UiHelper;
import app.dialog.DialogController;
import app.puzzle.Cell;
import app.puzzle.Difficulty;
import app.puzzle.HighlightSet;
import app.puzzle.Puzzle;
import app.history.Command;
import app.ui.tag.Inject;
import app.mvp.BasePresenter;
import app.mvp.ViewBinder;
import app.input.InputMethodType;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mimevel.widget.FingertipOverlay;

import java.util.Collections;
import java.util.Set;

abstract public class BasePuzzleFragment extends PuzzleFragment2 {

    @Inject
    private AppCompatActivity activity;

    @Inject
    private AppSettings settings;

    protected Puzzle puzzle;

    protected Difficulty difficulty;

    /**
     * The context reads the puzzle field at call time, so history commands act on the current
     * puzzle even after reloadPuzzle replaces it.
     */
    protected final ModelRegistry history = new ModelRegistry(new CommandContext() {
        @Override
        public boolean notifyUser(InputMethodType inputMethodType) {
            return handleAction(inputMethodType);
        }

        @Override
        public Puzzle grid() {
            return puzzle;
        }

        @Override
        public Set<Cell> candidatePositions(Cell cell, int digit) {
            // A digit of -1 yields an empty set without consulting the auto pencil-erase setting.
            if (digit == -1) {
                return Collections.emptySet();
            }

            return settings.getAutoPencilErase().collectRegions(puzzle, cell, digit);
        }
    });

    protected FingertipOverlay fingertipOverlay;

    @Inject
    protected DialogController dialogs;

    private PuzzleFragment client;

    /**
     * The order matters: puzzleView is used right after onCreateViews, so that hook must make it
     * available; the puzzle must exist before restoreHighlight, because restoreMementos writes
     * into it; controls and setupViews come last, so they see the restored state. The method is
     * final so subclasses cannot reorder these steps.
     */
    @Override
    protected final void onViewBound(ViewBinder binder, Bundle savedInstanceState) {
        super.onViewBound(binder, savedInstanceState);

        UiHelper.applyScreenOrientation(activity);
        onCreateViews(binder, savedInstanceState);

        fingertipOverlay = (FingertipOverlay) binder.findView(Ids.fingertipOverlay);
        fingertipOverlay.setMimevelView(puzzleView);

        puzzle = createPuzzle();
        difficulty = puzzle.getDifficulty();
        puzzleView.setPuzzle(puzzle);
        restoreHighlight(savedInstanceState);

        onCreateControls(binder, savedInstanceState);
        setupViews();
    }

    protected abstract void onCreateViews(ViewBinder binder, Bundle savedInstanceState);

    protected abstract void onCreateControls(ViewBinder binder, Bundle savedInstanceState);

    protected abstract Puzzle createPuzzle();

    protected abstract void setupViews();

    /**
     * The highlight is set only when the saved key is present, so a fresh start keeps the view's
     * default; the puzzle and history mementos are then restored.
     */
    private void restoreHighlight(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("agp:highlightedDigit")) {
            puzzleView.setHighlightedDigit(savedInstanceState.getInt("agp:highlightedDigit"));
        }
        restoreMementos(savedInstanceState);
    }

    @Override
    protected void onDestroyView(ViewBinder binder) {
        // Releases the orientation handling applied in onViewBound.
        UiHelper.resetScreenOrientation(activity);
    }

    @Override
    protected Bundle onSaveInstanceState() {
        Bundle outState = new Bundle();
        Integer highlightedDigit = puzzleView.getHighlightedDigit();
        if (highlightedDigit != null) {
            outState.putInt("agp:highlightedDigit", highlightedDigit);
        }
        saveMementos(outState);
        return outState;
    }

    /**
     * Returns true only when a first-use hint dialog was shown for this input method; clearing the
     * flag means each method's hint appears once. While any dialog is showing, it returns false
     * without showing anything.
     */
    protected boolean handleAction(InputMethodType type) {
        if (dialogs.isShowingDialogs()) {
            return false;
        }

        if (settings.isHintShown(type)) {
            dialogs.showDialogAt(new HintBuilder(type));
            settings.setHintShown(type, false);
            return true;
        }

        return false;
    }

    protected void refreshControls() {
        // Rebuilds the options menu so PuzzleFragment.onPrepareMenu can re-evaluate the check
        // item, then lets the client refresh its keypad.
        activity.supportInvalidateOptionsMenu();
        if (client != null) {
            client.updateControls();
        }
    }

    protected void clearHistory() {
        history.clear();
    }

    protected void onCheckShownChanged(boolean shown) {
    }

    protected void onSolvedStateChanged(boolean solved) {
    }

    protected void onPauseRequested() {
    }

    /**
     * Completed digits and the error state are captured before the redo so notifyHistoryChanged
     * can compare them with the state afterwards.
     */
    protected void onRedo() {
        HighlightSet oldHighlights = puzzle.getCompletedDigits();
        boolean hadErrors = puzzle.hasErrors();

        if (history.redo()) {
            AnalyticsEvents.sendPuzzleModified();
            refreshControls();
            notifyHistoryChanged(oldHighlights, hadErrors);
            checkCompletion();
        }
    }

    /**
     * Unlike redo and handleMove, undo only refreshes controls; it does not flash digits or check
     * for completion.
     */
    protected void onUndo() {
        if (history.undo()) {
            AnalyticsEvents.sendPuzzleModified();
            refreshControls();
        }
    }

    /**
     * When the history rejects the command, nothing is refreshed or reported and false goes back
     * to the caller.
     */
    protected boolean handleMove(Command command) {
        HighlightSet oldHighlights = puzzle.getCompletedDigits();
        boolean hadErrors = puzzle.hasErrors();

        boolean moved = history.execute(command);
        if (!moved) {
            return false;
        }

        AnalyticsEvents.sendPuzzleModified();
        refreshControls();
        notifyHistoryChanged(oldHighlights, hadErrors);
        checkCompletion();
        return true;
    }

    /**
     * Example: if digits {1, 4} were complete before the move and {1, 4, 7} after,
     * HighlightSet.added gives {7}, which is flashed. The error event fires only on a change from
     * no errors to errors, not on every move while errors remain.
     */
    private void notifyHistoryChanged(HighlightSet oldHighlights, boolean hadErrors) {
        HighlightSet newHighlights = puzzle.getCompletedDigits();
        if (settings.isFlareUpPositions()) {
            HighlightSet changedDigits = HighlightSet.added(oldHighlights, newHighlights);
            puzzleView.flashDigits(changedDigits);
        }

        if (settings.isHighlightKeypadDigits() && HighlightSet.anyAdded(oldHighlights, newHighlights)) {
            AnalyticsEvents.sendCompletedDigit();
        }

        if (!hadErrors && puzzle.hasErrors()) {
            AnalyticsEvents.sendPuzzleErrors();
        }
    }

    /**
     * Nothing happens until every cell is filled; a filled grid that is not solved is reported as
     * having errors and calls onSolvedStateChanged(false).
     */
    private void checkCompletion() {
        if (!puzzle.isFilled()) {
            return;
        }

        if (puzzle.isSolved()) {
            AnalyticsEvents.sendPuzzleSolved();
            onSolvedStateChanged(true);
        } else {
            AnalyticsEvents.sendPuzzleErrors();
            onSolvedStateChanged(false);
        }
    }

    /**
     * A null bundle, as passed by reloadPuzzle, restores nothing; the two mementos are restored
     * independently, so either may be missing.
     */
    protected void restoreMementos(Bundle state) {
        if (state != null) {
            byte[] puzzleMemento = state.getByteArray("agp:puzzleMemento");
            if (puzzleMemento != null) {
                puzzle.restoreMemento(puzzleMemento);
            }
            byte[] historyMemento = state.getByteArray("agp:historyMemento");
            if (historyMemento != null) {
                history.restore(historyMemento);
            }
        }
    }

    protected void saveMementos(Bundle state) {
        state.putByteArray("agp:puzzleMemento", puzzle.saveMemento());
        state.putByteArray("agp:historyMemento", history.save());
    }

    /**
     * Any presenter that is not a PuzzleFragment, including null, clears the client, so
     * refreshControls stops calling updateControls.
     */
    protected void setClient(BasePresenter presenter) {
        client = presenter instanceof PuzzleFragment ? (PuzzleFragment) presenter : null;
    }

    /**
     * History is cleared before the new puzzle is created, so no old command can run against it;
     * restoreMementos(null) does nothing, and the highlighted digit is left as it was.
     */
    protected void reloadPuzzle() {
        clearHistory();
        puzzle = createPuzzle();
        difficulty = puzzle.getDifficulty();
        puzzleView.setPuzzle(puzzle);
        restoreMementos(null);
        setupViews();
    }

    /**
     * PuzzleFragment.canStartTouch checks this, so a subclass returning false blocks all keypad,
     * menu-gated and cell input.
     */
    protected boolean isInteractive() {
        return true;
    }

}
