package com.mimevel.app;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Creates snackbars that are anchored to an optional second view once that view is laid out.
 */
public final class SnackbarHelper {
    private final View anchorView;
    private final View insetView;

    SnackbarHelper(View anchorView, View insetView) {
        this.anchorView = anchorView;
        this.insetView = insetView;
    }

    public Snackbar makeSnackbarFromRes(int duration, int resId) {
        // The string is resolved through anchorView's resources.
        CharSequence text = anchorView.getResources().getString(resId);
        return makeSnackbar(duration, text);
    }

    public Snackbar makeSnackbar(int duration, CharSequence text) {
        var snackbar = Snackbar.make(anchorView, text, duration);

        // Anchor the snackbar to the inset view if it has been laid out.
        if (insetView != null && insetView.isLaidOut()) {
            snackbar.setAnchorView(insetView);
            snackbar.setAnchorViewLayoutListenerEnabled(true);
        }

        return snackbar;
    }
}
