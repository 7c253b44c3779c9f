/*
 * Hands the result of the cursor query started in PuzzleListFragment.reloadList back to that
 * fragment, which installs the cursor in its list adapter. The untyped accept requires a
 * TaskResult.
 */
package com.mimevel.screen;

import task.TaskResult;

import java.util.function.Consumer;

public final class CursorLoadConsumer implements Consumer {
    /**
     * The fragment whose adapter receives the loaded cursor. It is fixed at construction.
     */
    public final PuzzleListFragment fragment;

    public CursorLoadConsumer(PuzzleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object result) {
        PuzzleListFragment.onCursorLoaded(this.fragment, (TaskResult) result);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
