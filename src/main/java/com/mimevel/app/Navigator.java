/*
 * Turns app navigation requests into operations on the inherited flowManager. It pushes the
 * new-game and resume-game screens, replaces the top with a puzzle screen, and shows an
 * interstitial before opening the congrats screen or going back. openCongrats requests Play review
 * info in the background; closeCongratsAndStart launches that review, if one arrived, before
 * replacing the top with the next puzzle. adManager and mainActivity are injected, and onCreate
 * must run before openCongrats or closeCongratsAndStart use reviewManager.
 */
package com.mimevel.app;

import com.mimevel.db.PuzzleId;

import app.mvp.FlowDelegate;
import app.ui.tag.Inject;
import flow.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.mimevel.ads.AdHost;
import com.mimevel.ads.InterstitialScreens;
import com.mimevel.screen.PuzzleBuilder;
import com.mimevel.screen.PuzzleScreenBuilder;
import com.mimevel.screen.SecondaryPresenterScreen;
import com.mimevel.screen.TertiaryPresenterScreen;

import app.core2.AnalyticsEvents;

import logging.Logger;
import logging.LoggerFactory;

public class Navigator extends FlowDelegate {
    private static final Logger log = LoggerFactory.getLogger("Navigator");

    @Inject
    private AdHost adManager;

    @Inject
    private MainActivity mainActivity;

    private ReviewManager reviewManager;

    /**
     * Set asynchronously when requestReviewFlow succeeds. It stays null if the request fails or
     * has not finished when closeCongratsAndStart runs, and then no review is launched.
     */
    private ReviewInfo pendingReview;

    /**
     * Package-private; AdScreen.createEmptyHelper creates it, and its fields are filled by
     * injection, not by this constructor.
     */
    Navigator() {
    }

    /**
     * The task result is ignored: an onComplete listener fires on success and on failure alike, so
     * the game starts either way.
     */
    private void startGameAfterReview(PuzzleId request, boolean start, Task task) {
        flowManager.replaceTop(new PuzzleBuilder(request, start));
    }

    private void setPendingReview(ReviewInfo reviewInfo) {
        pendingReview = reviewInfo;
    }

    @Override
    protected void onCreate() {
        // reviewManager stays null until onCreate() runs, and openCongrats dereferences it.
        reviewManager = ReviewManagerFactory.create(mainActivity);
    }

    private void dismissCongratsScreen() {
        AnalyticsEvents.sendBackNavigation();
        InterstitialScreens.openInterstitialThenBack(flowManager, adManager);
    }

    @Override
    protected boolean onBackPressed(Location location) {
        log.debug("onBackPressed({})", location);

        // When flowManager.canGoBack() is false, returns false and leaves the congrats screen alone.
        if (!flowManager.canGoBack()) {
            return false;
        }

        // While back is possible, every back press goes through the interstitial helper rather
        // than a plain goBack.
        dismissCongratsScreen();

        return true;
    }

    public void closeCongratsAndStart(PuzzleId request, boolean start) {
        log.debug("closeCongratsAndStartGame(puzzleId={}, start={})", request, start);

        // pendingReview is not cleared after a launch; only openCongrats resets it, so a later
        // call here can launch the review flow again.
        if (pendingReview != null) {
            log.info("Attempting to launch review flow");
            // The game is started from the completion callback, so the next puzzle replaces the
            // top only after the review flow ends.
            reviewManager.launchReviewFlow(mainActivity, pendingReview)
                    .addOnCompleteListener(task -> startGameAfterReview(request, start, task));
        } else {
            flowManager.replaceTop(new PuzzleBuilder(request, start));
        }
    }

    public void handleResumeGameListEmpty() {
        log.debug("onResumeGameListEmpty()");
        // With nothing to resume, the user is sent back from the resume screen.
        flowManager.goBack();
    }

    public void openCongrats(PuzzleId request, String statisticsTitle, long puzzleTime) {
        log.debug("openCongrats(puzzleId={}, statisticsTitle={}, time={})", request, statisticsTitle, puzzleTime);

        // Cleared first so a ReviewInfo from an earlier congrats cannot be reused; the new one
        // arrives later through setPendingReview.
        pendingReview = null;
        reviewManager.requestReviewFlow().addOnSuccessListener(reviewInfo -> setPendingReview(reviewInfo));

        var puzzleScreenBuilder = new PuzzleScreenBuilder(request, statisticsTitle, puzzleTime);
        // The congrats screen replaces the current top after the interstitial, so back from it
        // does not return to the finished puzzle.
        InterstitialScreens.openInterstitialThenReplace(flowManager, adManager, puzzleScreenBuilder);
    }

    public void openGame(PuzzleId request, boolean start) {
        log.debug("openGame(puzzleId={}, start={})", request, start);
        flowManager.replaceTop(new PuzzleBuilder(request, start));
    }

    public void openNewGame() {
        log.debug("openNewGame()");
        // push keeps the caller on the back stack, unlike openGame, which replaces the top.
        flowManager.push(new SecondaryPresenterScreen());
    }

    public void openResumeGame() {
        log.debug("openResumeGame()");
        flowManager.push(new TertiaryPresenterScreen());
    }

    public void openSettings() {
        log.debug("openSettings()");
        // Settings are opened by the activity rather than through flowManager.
        mainActivity.openSettings();
    }
}
