/*
 * Shows the statistics for a puzzle and offers to return to it or to move on to the next game from
 * the same source. onBindView sets the action bar title, styles and sizes the card, and wires the
 * resume and next buttons. It then fills the texts from the "time" and "title" arguments and from
 * the Database stats for the puzzle's name. Every exit goes through
 * navigator.closeCongratsAndStart. Resume and Back reopen the same puzzle id with start set to
 * false. Next asks NextGame which puzzle to open and may show a short warning first.
 */
package com.mimevel.screen;

import core.Dimens;
import app.core2.Ids;
import app.core2.Strings;
import app.core2.UiHelper;
import data.Database;
import data.PuzzleStats;
import com.mimevel.db.PuzzleId;
import app.feedback.MessageOptions;
import app.feedback.MessagePresenter;
import app.ui.tag.Inject;
import app.markup.MarkupParser;
import app.mvp.BackHandler;
import app.mvp.BasePresenter;
import app.mvp.ViewBinder;
import app.util.DisplayUtil;
import app.util.Durations;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mimevel.app.Navigator;

import java.util.Objects;

/**
 * Shows the results of a puzzle together with options to go back to the puzzle
 * or to play a new one.
 */
public class PuzzleSummaryFragment extends BasePresenter implements BackHandler {

    @Inject
    private Database statsProvider;

    @Inject
    private MessagePresenter messageBus;

    @Inject
    private AppCompatActivity activity;

    @Inject
    private Navigator navigator;

    /**
     * Returns a width in dp: the screen width minus 32, capped at 80 percent of the screen and at
     * 400, then rounded to the nearest multiple of 16. For example, a 411 dp screen gives min(379,
     * 329, 400) = 329, which rounds to 336. An 800 dp landscape screen with a 240 dp stats column
     * has 536 dp left and comes out at 400.
     */
    private int computeBoardSize(ViewBinder viewBinder) {

        int screenWidth = Math.round(DisplayUtil.screenWidthDp(activity));
        boolean landscape = isLandscape(viewBinder);

        if (landscape) {
            Context context = getContext();
            // The dimension is in pixels, so it is converted to rounded dp before being
            // subtracted.
            int statsWidth = DisplayUtil.toDpRounded(context, context.getResources().getDimension(Dimens.summaryStatsWidth));
            // Makes room for the stats column plus a 24 dp gap beside the card.
            screenWidth -= 24 + statsWidth;
        }

        int boardSize = screenWidth - 32;
        boardSize = Math.min(boardSize, Math.round(0.80f * screenWidth));
        boardSize = Math.min(boardSize, 400);
        boardSize = 16 * ((boardSize + (16 / 2)) / 16);

        return boardSize;
    }

    private PuzzleId getPuzzleId() {
        return getArgs().getParcelable("puzzleId");
    }

    private boolean isLandscape(ViewBinder viewBinder) {
        ViewGroup root = viewBinder.findView(Ids.summaryRoot);
        // The layout itself marks landscape by tagging summaryRoot with "landscape". Any other
        // tag, or no tag, counts as portrait.
        return "landscape".equals(root.getTag());
    }

    private void resumePuzzle() {
        PuzzleId puzzleId = getPuzzleId();
        // Reopens the same puzzle without starting it. Back does the same through handleBack.
        launchPuzzle(puzzleId, /*start=*/false);
    }

    private void startNewPuzzle() {
        PuzzleId puzzleId = getPuzzleId();
        // The puzzle's name serves as the source id for finding the next game.
        startSource(puzzleId.puzzleName);
    }

    private void startSource(String sourceId) {

        Context context = getContext();
        // There are three cases. With no next game, it warns and opens number 0 of the source
        // without starting. With a next game whose start flag is true, it opens that game and
        // starts it. Otherwise it shows the nextGameNotStarted warning and opens that game without
        // starting it.
        NextGame nextGame = NextGame.findNextGame(context, sourceId);

        if (nextGame == null) {
            messageBus.show((new MessageOptions.Builder()).useWarningIcon().setTextResId(Strings.noNextGame).setShortDuration());
            PuzzleId request = new PuzzleId(sourceId, 0);
            launchPuzzle(request, /*start=*/false);

        } else if (nextGame.start) {
            PuzzleId request = new PuzzleId(sourceId, nextGame.number);
            launchPuzzle(request, /*start=*/true);

        } else {
            int textResId = Strings.nextGameNotStarted;
            messageBus.show((new MessageOptions.Builder()).useWarningIcon().setTextResId(textResId).setShortDuration());
            PuzzleId request = new PuzzleId(sourceId, nextGame.number);
            launchPuzzle(request, /*start=*/false);
        }
    }

    private void bindStats(ViewBinder viewBinder, PuzzleStats stats) {

        Bundle args = getArgs();

        // Bundle.getLong returns 0 when the "time" argument is missing.
        long time = args.getLong("time");
        ((TextView) viewBinder.findView(Ids.summaryTime)).setText(Durations.formatDuration(time));

        // The title is parsed with MarkupParser before it is displayed, rather than shown as plain
        // text.
        String title = args.getString("title");
        ((TextView) viewBinder.findView(Ids.summaryTitle)).setText(MarkupParser.fromMarkup(title));

        ((TextView) viewBinder.findView(Ids.solvedCount)).setText(String.valueOf(stats.solvedCount));

        ((TextView) viewBinder.findView(Ids.averageTime))
                .setText(Durations.formatDuration(stats.averageTime));
        ((TextView) viewBinder.findView(Ids.bestTime))
                .setText(Durations.formatDuration(stats.bestTime));
        ((TextView) viewBinder.findView(Ids.worstTime))
                .setText(Durations.formatDuration(stats.worstTime));

        ((TextView) viewBinder.findView(Ids.totalTime))
                .setText(Durations.formatDuration(stats.totalTime));
    }

    private void applyCardBackground(ViewBinder viewBinder) {
        View card = viewBinder.findView(Ids.summaryCard);
        // The drawable is built from the card's own current padding values.
        Drawable background = UiHelper.createCellBackground(card.getContext(), card.getPaddingTop(), card.getPaddingRight(), card.getPaddingBottom(), card.getPaddingLeft());
        card.setBackground(background);
    }

    private void applyCardWidth(ViewBinder viewBinder) {

        // computeBoardSize gives dp, which is converted to pixels for the layout params.
        int width = computeBoardSize(viewBinder);

        View card = viewBinder.findView(Ids.summaryCard);
        card.getLayoutParams().width = DisplayUtil.toPixelsRounded(getContext(), width);
    }

    @Override
    protected void onBindView(ViewBinder viewBinder, Bundle bundle) {

        ActionBar actionBar = activity.getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(Strings.summaryScreenTitle);

        applyCardBackground(viewBinder);
        applyCardWidth(viewBinder);

        viewBinder.setClickAction(Ids.resumeButton, this::resumePuzzle);
        viewBinder.setClickAction(Ids.nextPuzzleButton, this::startNewPuzzle);

        PuzzleId puzzleId = getPuzzleId();
        // Stats are looked up by the puzzle's name, so every puzzle from the same source shares
        // them.
        PuzzleStats stats = statsProvider.getStats(puzzleId.puzzleName);

        bindStats(viewBinder, stats);
    }

    private void launchPuzzle(PuzzleId puzzleId, boolean start) {
        // Every navigation out of this screen goes through this single call.
        navigator.closeCongratsAndStart(puzzleId, start);
    }

    @Override
    public boolean handleBack() {
        // Returning true consumes Back, so it reopens the puzzle instead of leaving the screen.
        resumePuzzle();
        return true;
    }
}
