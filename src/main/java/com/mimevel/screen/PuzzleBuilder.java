/*
 * Describes the game screen: a GamePresenter shown with the game layout, with the puzzle stored
 * under "puzzleId" and a "start" flag. The one-argument constructor passes true for start.
 */
package com.mimevel.screen;

import app.core2.LayoutResources;
import com.mimevel.db.PuzzleId;
import app.mvp.ScreenConfig;

public final class PuzzleBuilder extends ScreenConfig {
    public PuzzleBuilder(PuzzleId request, boolean start) {
        super(ScreenConfig.builder(GamePresenter::new).setLayoutId(LayoutResources.game));
        putParcelable("puzzleId", request);
        putBoolean("start", start);
    }

    public PuzzleBuilder(PuzzleId request) {
        this(request, true);
    }
}
