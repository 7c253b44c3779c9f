package com.mimevel.app;

import B0.e_2;

import H0.c_2;

import com.mimevel.ads.AdHost;
import com.mimevel.ads.InterstitialScreens;
import com.mimevel.screen.PuzzleBuilder;
import com.mimevel.screen.PuzzleScreenBuilder;
import com.mimevel.screen.SecondaryPresenterScreen;
import com.mimevel.screen.TertiaryPresenterScreen;

import app.core2.B_2;

import logging.Logger;
import logging.LoggerFactory;

public class Navigator extends c_2 {
    private static final Logger log = LoggerFactory.getLogger("Navigator");

    @W2.a_2
    private AdHost adManager;

    @W2.a_2
    private MainActivity mainActivity;

    private N2.c_2 reviewManager;

    private N2.b_2 pendingReview;

    Navigator() {
    }

    /**
     * The review task's outcome is not inspected, so the puzzle opens whether or not the review
     * flow succeeded.
     */
    private void startGameAfterReview(e_2 request, boolean start, l2.i_2 task) {
        a.k(new PuzzleBuilder(request, start));
    }

    private void setPendingReview(N2.b_2 reviewInfo) {
        pendingReview = reviewInfo;
    }

    @Override
    protected void a() {
        // reviewManager stays null until a() runs, and openCongrats2 dereferences it.
        reviewManager = N2.d_2.a(mainActivity);
    }

    private void dismissCongratsScreen() {
        B_2.e();
        InterstitialScreens.openInterstitialThenBack(a, adManager);
    }

    @Override
    protected boolean b(C0.c_2 location) {
        log.debug("onBackPressed({})", location);

        // When a.b() is false, returns false and leaves the congrats screen alone.
        if (!a.b()) {
            return false;
        }

        dismissCongratsScreen();

        return true;
    }

    public void closeCongratsAndStart(e_2 request, boolean start) {
        log.debug("closeCongratsAndStartGame(puzzleId={}, start={})", request, start);

        // pendingReview is not cleared after a launch; only openCongrats2 resets it, so a later
        // call here can launch the review flow again.
        if (pendingReview != null) {
            log.info("Attempting to launch review flow");
            reviewManager.b(mainActivity, pendingReview)
                    .c(task -> startGameAfterReview(request, start, task));
        } else {
            a.k(new PuzzleBuilder(request, start));
        }
    }

    public void handleResumeGameListEmpty() {
        log.debug("onResumeGameListEmpty()");
        a.g();
    }

    public void openCongrats2(e_2 request, String statisticsTitle, long puzzleTime) {
        log.debug("openCongrats(puzzleId={}, statisticsTitle={}, time={})", request, statisticsTitle, puzzleTime);

        // Cleared before the asynchronous request so an earlier review info is never reused. If
        // the request has not finished by closeCongratsAndStart, the game opens without a review.
        pendingReview = null;
        reviewManager.a().g(reviewInfo -> setPendingReview((N2.b_2) reviewInfo));

        var puzzleScreenBuilder = new PuzzleScreenBuilder(request, statisticsTitle, puzzleTime);
        InterstitialScreens.openInterstitialThenReplace(a, adManager, puzzleScreenBuilder);
    }

    public void openGame2(e_2 request, boolean start) {
        log.debug("openGame(puzzleId={}, start={})", request, start);
        a.k(new PuzzleBuilder(request, start));
    }

    public void openNewGame2() {
        log.debug("openNewGame()");
        a.j(new SecondaryPresenterScreen());
    }

    public void openResumeGame2() {
        log.debug("openResumeGame()");
        a.j(new TertiaryPresenterScreen());
    }

    public void openSettings2() {
        log.debug("openSettings()");
        mainActivity.openSettings();
    }
}
