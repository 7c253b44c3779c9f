/*
 * Base fragment for puzzle screens. When the view is bound, it applies the left-handed setting to
 * the game layout and gives the puzzle view a theme built from the app settings. Subclasses adjust
 * that theme through customizeTheme or replace it by overriding createTheme. Messages passed to
 * applyScaling go through a MessagePresenter that is built on first use. Its PuzzleOverlayLayout
 * centres each message horizontally over the puzzle and puts its middle at five sixths of the
 * puzzle's height. Because that placer captures puzzleView when it is built, applyScaling must not
 * be called before onViewBound.
 */
package com.mimevel.screen;

import app.core2.AppSettings;
import app.core2.Ids;
import app.feedback.BasePlacer;
import app.feedback.MessageOptions;
import app.feedback.MessagePresenter;
import app.mvp.ViewBinder;
import theme.PuzzleTheme;
import fragment.BaseFragment;
import app.ui.tag.Inject;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mimevel.widget.MimevelPuzzleView;
import com.mimevel.widget.GameLayout;

public class PuzzleFragment2 extends BaseFragment {

    @Inject
    private AppSettings settings;

    /**
     * Assigned in onViewBound and null before it. Subclasses use it as well.
     */
    protected MimevelPuzzleView puzzleView;

    /**
     * Built lazily by getScaler and kept for the fragment's lifetime, together with the puzzleView
     * it captured.
     */
    private MessagePresenter scaler;

    /**
     * Messages go into the messageContainer view. The factor 0.83333 places each message's
     * vertical centre at that fraction of the puzzle height.
     */
    private MessagePresenter createScaler(ViewBinder viewBinder) {
        ViewGroup container = viewBinder.findView(Ids.messageContainer);
        return new MessagePresenter.Builder()
                .setContainer(container)
                .setPlacer(new PuzzleOverlayLayout(puzzleView, 0.83333f))
                .build();
    }

    /**
     * Starts from the builder of the chosen color theme and copies three display settings into it.
     * The settings are read again on every call.
     */
    private PuzzleTheme.PuzzleThemeBuilder newThemeBuilder() {
        PuzzleTheme.PuzzleThemeBuilder themeBuilder = settings.getColorTheme().createThemeBuilder(getContext());
        themeBuilder.phoneStyleKeypad = settings.isUsePhoneStyleKeypad();
        themeBuilder.coloredRegions = settings.getColoredRegions();
        themeBuilder.highlightCurrentDigit = settings.getHighlightCurrentDigit();
        return themeBuilder;
    }

    /**
     * Runs after the settings have been copied, so anything a subclass sets here overrides them.
     */
    protected void customizeTheme(PuzzleTheme.PuzzleThemeBuilder themeBuilder) {
    }

    private PuzzleTheme buildTheme() {
        PuzzleTheme.PuzzleThemeBuilder themeBuilder = newThemeBuilder();
        customizeTheme(themeBuilder);
        return themeBuilder.build();
    }

    private MessagePresenter getScaler() {
        // Created only once, on first use. After that, later calls return the same presenter.
        if (scaler == null) {
            scaler = createScaler(getViewBinder());
        }
        return scaler;
    }

    @Override
    protected FrameLayout findContentView(ViewBinder viewBinder) {
        return viewBinder.findView(Ids.contentFrame);
    }

    @Override
    protected void onViewBound(ViewBinder viewBinder, Bundle bundle) {
        GameLayout view = viewBinder.findView(Ids.gameLayout);
        view.setLeftHandedMode(settings.isLeftHandedMode());

        puzzleView = viewBinder.findView(Ids.puzzleView);
        // Goes through the overridable createTheme, so a subclass can supply a completely
        // different theme.
        puzzleView.setTheme(createTheme());
    }

    protected PuzzleTheme createTheme() {
        return buildTheme();
    }

    /**
     * puzzleView must already be set, because the first call builds a placer that measures it.
     */
    protected void applyScaling(MessageOptions.Builder messageOptions) {
        getScaler().show(messageOptions);
    }

    /**
     * Positions a message child relative to the puzzle view. The parent, bounds, layoutParams and
     * child fields, and the measureChild and layoutChild calls, come from BasePlacer.
     */
    private static final class PuzzleOverlayLayout extends BasePlacer {

        private final MimevelPuzzleView puzzleView;
        private final float scale;

        /**
         * These fields are reused on every arrange call. location is scratch space for
         * getLocationOnScreen.
         */
        private final Rect puzzleBounds = new Rect();
        private final int[] location = new int[2];

        public PuzzleOverlayLayout(MimevelPuzzleView puzzleView, float scale) {
            this.puzzleView = puzzleView;
            this.scale = scale;
        }

        /**
         * Converts the view's screen position to parent coordinates and then to the frame of
         * bounds. For example, a view at screen (100, 400), a parent at (0, 300) and bounds
         * starting at (10, 20) give puzzleBounds starting at (90, 80).
         */
        private void captureBounds(View view) {
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];

            parent.getLocationOnScreen(location);
            left -= location[0];
            top -= location[1];

            puzzleBounds.set(left, top, left + view.getWidth(), top + view.getHeight());
            puzzleBounds.offset(-bounds.left, -bounds.top);
        }

        @Override
        protected void arrange() {
            captureBounds(puzzleView);

            // The child is measured against the puzzle's size minus the child's own margins.
            int width = puzzleBounds.width() - (layoutParams.leftMargin + layoutParams.rightMargin);
            int height = puzzleBounds.height() - (layoutParams.topMargin + layoutParams.bottomMargin);

            measureChild(width, height);

            // Example: a 600 by 600 puzzle and a 200 by 100 child give left = round(300 - 100) =
            // 200 and top = round(0.83333 * 600 - 50) = 450. The child's centre then sits at y
            // 500.
            int left = Math.round(0.5f * puzzleBounds.width() - 0.5f * child.getMeasuredWidth());
            int top = Math.round(scale * puzzleBounds.height() - 0.5f * child.getMeasuredHeight());

            // The offsets are relative to the puzzle, so the puzzle's corner is added to convert
            // them into placer coordinates.
            layoutChild(puzzleBounds.left + left, puzzleBounds.top + top);
        }
    }
}
