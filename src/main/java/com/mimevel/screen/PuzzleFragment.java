/*
 * Presenter for the keypad and input side of a puzzle screen, paired with a BasePuzzleFragment
 * master whose puzzle, history, view and overlay it borrows in onViewCreated. It builds the keypad
 * buttons, arranges them in one of three layouts chosen by orientation and screen size, and
 * creates a GameController from the selected input method. Keypad taps and overlay cell touches
 * pass through canStartTouch and go to the controller. Moves, undo, redo, check and pause go to
 * the master, which calls updateControls after history changes.
 */
package com.mimevel.screen;

import app.core2.AnalyticsEvents;
import app.core2.AppSettings;
import app.core2.Ids;
import app.core2.MenuRes;
import app.core2.ModelRegistry;
import app.puzzle.Cell;
import app.puzzle.CellState;
import app.puzzle.Difficulty;
import app.puzzle.HighlightSet;
import app.puzzle.Puzzle;
import app.history.Command;
import app.ui.tag.Described;
import app.ui.tag.Inject;
import app.input.GameController;
import app.input.InputContext;
import app.mvp.BasePresenter;
import app.mvp.ViewBinder;
import res.Attrs;
import app.input.InputMethodType;
import app.util.DisplayUtil;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.core.view.MenuProvider;

import com.mimevel.widget.MimevelPuzzleView;
import com.mimevel.widget.FingertipOverlay;
import com.mimevel.widget.Keypad;
import com.mimevel.widget.KeypadButton;
import com.mimevel.widget.KeypadLayout;

public class PuzzleFragment extends BasePresenter
        implements InputContext, MenuProvider, FingertipOverlay.Client {

    @Inject
    private Activity activity;

    @Inject
    private AppSettings settings;

    @Inject
    @Described("md:masterPresenter")
    private BasePuzzleFragment masterPresenter;

    protected Puzzle puzzle;

    protected Difficulty difficulty;

    protected ModelRegistry historyManager;

    protected MimevelPuzzleView puzzleView;

    protected FingertipOverlay fingertipOverlay;

    protected GameController controller;

    protected Keypad keypad;

    protected KeypadButton[] digitButtons;

    protected KeypadButton pencilButton;

    protected KeypadButton clearButton;

    protected KeypadButton checkButton;

    protected KeypadButton pauseButton;

    protected KeypadButton undoButton;

    protected KeypadButton redoButton;

    protected KeypadButton invertButton;

    /**
     * This relies on onViewCreated having already copied puzzle and historyManager. The controller
     * is created before setupKeypadLayout because the layouts ask it whether an invert button is
     * needed. A fresh start calls init; otherwise the controller restores the state that
     * onSaveExtras saved.
     */
    @Override
    protected void onBindView(ViewBinder binder, Bundle savedInstanceState) {
        keypad = (Keypad) binder.findView(Ids.keypad);
        keypad.setElevation(DisplayUtil.toPixels(getContext(), 2));
        initDigitButtons();

        controller = createController(puzzle.getSize());
        setupKeypadLayout();

        undoButton.setEnabled(historyManager.canUndo());
        redoButton.setEnabled(historyManager.canRedo());

        if (savedInstanceState == null) {
            controller.init();
        } else {
            controller.restoreState(savedInstanceState);
        }

        refreshHighlights();
    }

    /**
     * Index i holds the button for digit i + 1, so index 0 is ONE; each listener captures its own
     * copy of the index.
     */
    private void initDigitButtons() {
        digitButtons = new KeypadButton[9];
        digitButtons[0] = keypad.createKeyView(Keypad.Key.ONE);
        digitButtons[1] = keypad.createKeyView(Keypad.Key.TWO);
        digitButtons[2] = keypad.createKeyView(Keypad.Key.THREE);
        digitButtons[3] = keypad.createKeyView(Keypad.Key.FOUR);
        digitButtons[4] = keypad.createKeyView(Keypad.Key.FIVE);
        digitButtons[5] = keypad.createKeyView(Keypad.Key.SIX);
        digitButtons[6] = keypad.createKeyView(Keypad.Key.SEVEN);
        digitButtons[7] = keypad.createKeyView(Keypad.Key.EIGHT);
        digitButtons[8] = keypad.createKeyView(Keypad.Key.NINE);
        for (int i = 0; i < 9; i++) {
            final int finalI = i;
            digitButtons[i].setOnClickListener(view -> onDigitClick(finalI, view));
            digitButtons[i].setOnLongClickListener(view -> onDigitLongClick(finalI, view));
        }

        pencilButton = keypad.createKeyView(Keypad.Key.PENCIL);
        pencilButton.setOnClickListener(this::onPencilClick);

        clearButton = keypad.createKeyView(Keypad.Key.CLEAR);
        clearButton.setOnClickListener(this::onClearClick);

        checkButton = keypad.createKeyView(Keypad.Key.CHECK);
        checkButton.setOnClickListener(this::onCheckClick);

        pauseButton = keypad.createKeyView(Keypad.Key.PAUSE);
        pauseButton.setOnClickListener(this::onPauseClick);

        undoButton = keypad.createKeyView(Keypad.Key.UNDO);
        undoButton.setOnClickListener(this::onUndoClick);

        redoButton = keypad.createKeyView(Keypad.Key.REDO);
        redoButton.setOnClickListener(this::onRedoClick);

        invertButton = keypad.createKeyView(Keypad.Key.INVERT);
        invertButton.setOnClickListener(this::onInvertClick);
    }

    private void onDigitClick(int digit, View view) {
        // Every keypad handler below is gated by canStartTouch, so no input reaches the controller
        // or master while detached or not interactive.
        if (canStartTouch()) {
            enterDigit(digit);
        }
    }

    private boolean onDigitLongClick(int digit, View view) {
        // Returning false while input is blocked leaves the long click unhandled.
        return canStartTouch() && handleLongPressDigit(digit);
    }

    private void onPencilClick(View view) {
        if (canStartTouch()) {
            togglePencil();
        }
    }

    private void onClearClick(View view) {
        if (canStartTouch()) {
            clearCell();
        }
    }

    private void onCheckClick(View view) {
        if (canStartTouch()) {
            checkPuzzle();
        }
    }

    private void onPauseClick(View view) {
        if (canStartTouch()) {
            onPauseClicked();
        }
    }

    private void onUndoClick(View view) {
        if (canStartTouch()) {
            undoMove();
        }
    }

    private void onRedoClick(View view) {
        if (canStartTouch()) {
            redoMove();
        }
    }

    private void onInvertClick(View view) {
        if (canStartTouch()) {
            invertDigits();
        }
    }

    /**
     * Reads the theme's toolbar height, using 56 as the fallback when the attribute is missing,
     * and converts it to dp; the TypedArray must be recycled after use.
     */
    private float getToolbarHeight() {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{Attrs.toolbarHeight});
        float toolbarHeight = DisplayUtil.toDp(getContext(), ta.getDimension(0, 56));
        ta.recycle();
        return toolbarHeight;
    }

    /**
     * Five rows by three columns: digits fill rows 0 to 2, so digit 6 (i = 5) lands at row 1,
     * column 2. Without phone style, rows 0 and 2 swap, putting 7 8 9 on top. When there is an
     * invert button it takes check's slot at (3, 2) and then trades places with clear at (4, 0).
     * Left-handed mode mirrors only the two tool rows.
     */
    private void layoutLandscapeKeypad() {
        KeypadLayout layout = new KeypadLayout(5, 3);
        for (int i = 0; i < 9; i++) {
            layout.set(i / 3, i % 3, digitButtons[i]);
        }

        if (!settings.isUsePhoneStyleKeypad()) {
            layout.swapRows(0, 2);
        }

        boolean invertColumn = controller.hasInvertButton();
        layout.set(3, 0, pencilButton);
        layout.set(3, 1, undoButton);
        layout.set(3, 2, invertColumn ? invertButton : checkButton);
        layout.set(4, 0, clearButton);
        layout.set(4, 1, redoButton);
        layout.set(4, 2, pauseButton);

        if (invertColumn) {
            layout.swap(3, 2, 4, 0);
        }

        if (settings.isLeftHandedMode()) {
            layout.swap(3, 0, 3, 2);
            layout.swap(4, 0, 4, 2);
        }

        layout.applyTo(keypad);
    }

    private void layoutKeypad() {
        if (needsTwoRowKeypad()) {
            layoutWideKeypad();
        } else {
            layoutCompactKeypad();
        }
    }

    /**
     * Three rows by five columns: digits fill columns 1 to 3, so i = 4 (digit 5) lands at (1, 2),
     * and tools occupy columns 0 and 4. Left-handed mode swaps the whole tool columns.
     */
    private void layoutCompactKeypad() {
        KeypadLayout layout = new KeypadLayout(3, 5);
        for (int i = 0; i < 9; i++) {
            layout.set(i / 3, i % 3 + 1, digitButtons[i]);
        }

        if (!settings.isUsePhoneStyleKeypad()) {
            layout.swapRows(0, 2);
        }

        boolean invertRow = controller.hasInvertButton();
        layout.set(0, 0, undoButton);
        layout.set(0, 4, pencilButton);
        layout.set(1, 0, redoButton);
        layout.set(1, 4, clearButton);
        layout.set(2, 0, invertRow ? invertButton : checkButton);
        layout.set(2, 4, pauseButton);

        if (settings.isLeftHandedMode()) {
            layout.swapColumns(0, 4);
        }

        layout.applyTo(keypad);
    }

    /**
     * Two rows by seven columns with no check button; onPrepareMenu then shows the check menu item
     * instead. Phone style puts digits 1 to 5 in row 0 and 6 to 9 in row 1; otherwise 5 to 9 sit
     * in row 0 and 1 to 4 in row 1.
     */
    private void layoutWideKeypad() {
        KeypadLayout layout = new KeypadLayout(2, 7);
        if (settings.isUsePhoneStyleKeypad()) {
            for (int i = 0; i < 9; i++) {
                layout.set(i / 5, i % 5 + 1, digitButtons[i]);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                layout.set(1, 1 + i, digitButtons[i]);
            }
            for (int i = 4; i < 9; i++) {
                layout.set(0, 1 + i - 4, digitButtons[i]);
            }
        }

        boolean invertColumn = controller.hasInvertButton();
        layout.set(0, 0, undoButton);
        layout.set(0, 6, pencilButton);
        layout.set(1, 0, redoButton);
        layout.set(1, 5, invertColumn ? invertButton : pauseButton);
        layout.set(1, 6, clearButton);

        // Left-handed trace for row 1 after the end swaps: the loop swaps columns 4↔5, 3↔4, 2↔3,
        // 1↔2, which moves the button at column 5 to column 1 and shifts the four digits right
        // into columns 2 to 5.
        if (settings.isLeftHandedMode()) {
            layout.swap(0, 0, 0, 6);
            layout.swap(1, 0, 1, 6);
            for (int i = 4; i > 0; i--) {
                layout.swap(1, i, 1, i + 1);
            }
        }

        layout.applyTo(keypad);
    }

    private boolean needsTwoRowKeypad() {
        // Screens wider than 384dp always use the compact layout.
        if (DisplayUtil.screenWidthDp(activity) > 384) {
            return false;
        }

        // Remaining height = screen height − status bar (unless fullscreen portrait) − toolbar −
        // the square puzzle − 50 when the opt-out flag is set. Example: 360 wide, 560 high, status
        // bar 24, toolbar 56 gives 120, which is not below 116, so the layout is compact; with the
        // flag set it drops to 70 and the wide layout is used.
        float freeHeight = DisplayUtil.screenHeightDp(activity);
        if (!settings.isFullscreenPortrait()) {
            freeHeight -= DisplayUtil.statusBarHeightDp(activity);
        }
        freeHeight -= getToolbarHeight();

        // the puzzle view is as tall as the screen is wide
        freeHeight -= DisplayUtil.screenWidthDp(activity);
        if (settings.isInterstitialsOptOut()) {
            freeHeight -= 50;
        }
        return freeHeight < 116;
    }

    @Override
    protected void onViewCreated() {
        // Shares the master's objects rather than copies, so moves made through the master are
        // seen here, and the overlay and master get this presenter as their client.
        puzzle = masterPresenter.puzzle;
        difficulty = masterPresenter.difficulty;
        historyManager = masterPresenter.history;
        puzzleView = masterPresenter.puzzleView;

        fingertipOverlay = masterPresenter.fingertipOverlay;
        fingertipOverlay.setClient(this);
        masterPresenter.setClient(this);
    }

    @Override
    protected void onPreDestroy() {
        // Clears every registration made in onViewCreated so the overlay and master stop calling
        // into this presenter.
        fingertipOverlay.setClient(null);
        fingertipOverlay.setOnKeyListener(null);
        masterPresenter.setClient(null);
    }

    @Override
    protected Bundle onSaveExtras() {
        Bundle extras = new Bundle();
        // Saved here and handed back to controller.restoreState in onBindView.
        controller.saveState(extras);
        return extras;
    }

    @Override
    public CellState getPossibleValues(Cell cell) {
        return puzzle.getCell(cell);
    }

    @Override
    public void onMenuClosed(Menu menu) {
        MenuProvider.super.onMenuClosed(menu);
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuRes.puzzle, menu);
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        if (menu.findItem(Ids.checkPuzzle) == null) {
            return;
        }
        // The item is shown only while the check button has no parent, meaning the current layout
        // did not place it (the wide layout, or compact and landscape when invert takes its slot),
        // and only while checking is enabled and input is allowed.
        boolean canCheckPuzzle = canStartTouch() && checkButton.isEnabled() && checkButton.getParent() == null;
        menu.findItem(Ids.checkPuzzle).setVisible(canCheckPuzzle);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == Ids.checkPuzzle) {
            checkPuzzle();
            return true;
        }
        return false;
    }

    /**
     * Called by the master after every history change; setCheckShown(false) clears any result
     * shown by an earlier check.
     */
    public void updateControls() {
        undoButton.setEnabled(historyManager.canUndo());
        redoButton.setEnabled(historyManager.canRedo());
        refreshHighlights();
        setCheckShown(false);
        controller.onHistoryChanged();
    }

    @Override
    public void setPencilMode(boolean enabled) {
        pencilButton.setChecked(enabled);
        pencilButton.setPencilMode(enabled);
        for (KeypadButton digitBtn : digitButtons) {
            digitBtn.setPencilMode(enabled);
        }
    }

    @Override
    public void setDigitChecked(int digit, boolean checked) {
        digitButtons[digit].setChecked(checked);
    }

    @Override
    public void setClearButtonChecked(boolean checked) {
        clearButton.setChecked(checked);
    }

    @Override
    public boolean tryMove(Cell cell, CellState state) {
        // Only when a value goes into the last unsolved cell: the value is applied, the puzzle is
        // tested for a solution and the old state is put back in finally, so the puzzle is left
        // unchanged even if isSolved throws. Any other move returns false.
        if (state.hasValue() && puzzle.getUnsolvedCount() == 1) {
            CellState oldState = puzzle.getCell(cell);
            try {
                puzzle.setCell(cell, state);
                return puzzle.isSolved();
            } finally {
                puzzle.setCell(cell, oldState);
            }
        }
        return false;
    }

    @Override
    public boolean canEditCell(Cell cell) {
        return !puzzle.isGiven(cell.row, cell.column);
    }

    @Override
    public Cell getMarkedPosition() {
        return puzzleView.getMarkedPosition();
    }

    protected void refreshHighlights() {
        highlightDigits();
    }

    @Override
    public boolean handleAction(InputMethodType inputMethodType) {
        return masterPresenter.handleAction(inputMethodType);
    }

    @Override
    public boolean handleMove(Command command) {
        return masterPresenter.handleMove(command);
    }

    protected void highlightDigits() {
        // The loop indexes the nine-entry digitButtons by puzzle size, so digit 0 here maps to the
        // button for 1.
        int puzzleSize = puzzle.getSize();

        if (settings.isHighlightKeypadDigits()) {
            HighlightSet highlights = puzzle.getCompletedDigits();
            for (int digit = 0; digit < puzzleSize; digit++) {
                boolean highlighted = highlights.contains(digit);
                digitButtons[digit].setHighlighted(highlighted);
            }
        } else {
            for (int digit = 0; digit < puzzleSize; digit++) {
                digitButtons[digit].setHighlighted(false);
            }
        }
    }

    @Override
    public boolean canStartTouch() {
        // Input is accepted only while this presenter is attached and the master reports it is
        // interactive.
        return isAttached() && masterPresenter.isInteractive();
    }

    @Override
    public void onTouchStarted() {
        FingertipOverlay.Client.super.onTouchStarted();
    }

    @Override
    public void showCandidates(Cell position, CellState candidates) {
        this.puzzleView.showCandidates(position, candidates);
    }

    @Override
    public void onCellTapped(Cell cell, boolean clearingOnly) {
        puzzleView.playSoundEffect(SoundEffectConstants.CLICK);
        // The pushed analytics scope is always closed with endScope in finally, even if the
        // controller throws.
        AnalyticsEvents.pushScope();
        try {
            AnalyticsEvents.sendBoardTapWithClue(clearingOnly);
            controller.onCellTapped(cell, clearingOnly);
        } finally {
            AnalyticsEvents.endScope();
        }
    }

    @Override
    public boolean startLongPress(Cell cell, boolean clearingOnly) {
        AnalyticsEvents.pushScope();
        boolean longPressed;
        // Every path closes the scope pushed above: on an exception it is popped and the exception
        // rethrown; if the long press was handled, the click sound plays and endScope runs;
        // otherwise popScope runs.
        try {
            AnalyticsEvents.sendBoardTapWithClue(clearingOnly);
            longPressed = controller.onCellLongPressed(cell, clearingOnly);
        } catch (Throwable t) {
            AnalyticsEvents.popScope();
            throw t;
        }
        if (longPressed) {
            puzzleView.playSoundEffect(SoundEffectConstants.CLICK);
            AnalyticsEvents.endScope();
        } else {
            AnalyticsEvents.popScope();
        }
        return longPressed;
    }

    @Override
    public void highlightDigit(Integer digit) {
        puzzleView.setHighlightedDigit(digit);
    }

    @Override
    public void markPosition(Cell pos) {
        puzzleView.setMarkedPosition(pos);
    }

    @Override
    public void onTouchEnded() {
        controller.onTouchEnded();
    }

    protected GameController createController(int puzzleSize) {
        // The controller type comes from the input method chosen in settings, and it receives this
        // presenter as its input context.
        return settings.getInputMethod().createStrategy(this, settings, puzzleSize);
    }

    protected void setupKeypadLayout() {
        // Existing buttons are removed first so a re-layout does not add them to the keypad twice.
        keypad.removeAllViews();

        if (isPortrait()) {
            layoutKeypad();
        } else {
            layoutLandscapeKeypad();
        }
    }

    protected final boolean isPortrait() {
        Resources r = activity.getResources();
        return r.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    protected void checkPuzzle() {
        // After the controller checks the grid the master is told a check is on screen;
        // updateControls resets this on the next history change.
        controller.check();
        setCheckShown(true);
    }

    protected void clearCell() {
        controller.clear();
    }

    private void setCheckShown(boolean shown) {
        masterPresenter.onCheckShownChanged(shown);
    }

    protected void undoMove() {
        masterPresenter.onUndo();
    }

    protected void onPauseClicked() {
        masterPresenter.onPauseRequested();
    }

    protected boolean handleLongPressDigit(int digit) {
        return controller.onDigitLongClicked(digit);
    }

    protected void invertDigits() {
        controller.invert();
    }

    protected void togglePencil() {
        controller.togglePencil();
    }

    protected void enterDigit(int digit) {
        controller.onDigitClicked(digit);
    }

    protected void redoMove() {
        masterPresenter.onRedo();
    }

}
