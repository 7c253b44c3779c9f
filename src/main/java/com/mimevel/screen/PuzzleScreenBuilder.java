/*
 * Describes the summary screen for a puzzle: a PuzzleSummaryFragment with puzzle id, title and
 * time arguments. Its layout resource is chosen by ActivityBundleFunction, which calls
 * computeLayout.
 */
package com.mimevel.screen;

import app.core2.LayoutResources;
import com.mimevel.db.PuzzleId;
import app.mvp.ScreenConfig;
import app.util.DisplayUtil;

import android.app.Activity;
import android.os.Bundle;

public final class PuzzleScreenBuilder extends ScreenConfig {

    public PuzzleScreenBuilder(PuzzleId request, String pageTitle, long elapsedTimeMillis) {
        super(ScreenConfig.builder(PuzzleSummaryFragment::new).setLayoutFunction(new ActivityBundleFunction()));
        putParcelable("puzzleId", request);
        putString("title", pageTitle);
        putLong("time", elapsedTimeMillis);
    }

    public static int computeLayout(Activity ctx, Bundle bundle) {
        return chooseLayout(ctx, bundle);
    }

    /**
     * Chooses by the screen size in dp. A height of 560 or more always gives portrait. Below that,
     * a screen wider than it is tall gets compact under 533 wide and landscape otherwise. Any
     * other screen gets compact under 530 high and portrait otherwise. For example, 800x360 gives
     * landscape, 480x320 gives compact and 360x545 gives portrait.
     */
    private static int chooseLayout(Activity ctx, Bundle bundle) {
        float screenWidth = DisplayUtil.screenWidthDp(ctx);
        float screenHeight = DisplayUtil.screenHeightDp(ctx);
        if (screenHeight >= 560.0f) {
            return LayoutResources.summaryPortrait;
        }
        if (screenWidth > screenHeight) {
            return (screenWidth < 533.0f) ? LayoutResources.summaryCompact : LayoutResources.summaryLandscape;
        }
        if (screenHeight < 530.0f) {
            return LayoutResources.summaryCompact;
        }
        return LayoutResources.summaryPortrait;
    }
}
